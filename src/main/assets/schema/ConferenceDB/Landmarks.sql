CREATE TABLE Landmarks (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    landmarkId TEXT UNIQUE,
    mapId TEXT,
    name TEXT,
    componentName TEXT,
    objectId TEXT,
    attendeeId TEXT,
    isActive INTEGER DEFAULT 1
);
