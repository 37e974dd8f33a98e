CREATE TABLE Venues (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    venueId TEXT UNIQUE,
    name TEXT,
    address TEXT,
    city TEXT,
    state TEXT,
    zip TEXT,
    country TEXT,
    latitude REAL,
    longitude REAL,
    isActive INTEGER DEFAULT 1
);
