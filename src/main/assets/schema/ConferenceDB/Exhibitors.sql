CREATE TABLE Exhibitors (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    exhibitorId TEXT UNIQUE,
    company TEXT,
    boothNumber TEXT,
    imageUrl TEXT,
    isActive INTEGER DEFAULT 1
);
