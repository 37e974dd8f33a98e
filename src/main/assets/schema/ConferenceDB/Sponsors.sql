CREATE TABLE Sponsors (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    sponsorId TEXT UNIQUE,
    name TEXT,
    description TEXT,
    imageUrl TEXT,
    sortOrder INTEGER,
    qmActive TEXT DEFAULT '1',
    isActive INTEGER DEFAULT 1
);
