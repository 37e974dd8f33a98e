CREATE TABLE MyBeaconEntityLinks (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    myBeaconEntityLinksId TEXT UNIQUE,
    timestamp INTEGER,
    beaconId TEXT,
    detectionRange TEXT,
    attendeeId TEXT,
    qmActive TEXT DEFAULT '1',
    isActive INTEGER DEFAULT 1
);
