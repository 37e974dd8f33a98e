CREATE TABLE ContainerSettings (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    settingKey TEXT UNIQUE NOT NULL,
    settingValue TEXT
);
