CREATE TABLE Beacons (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    beaconId TEXT UNIQUE,
    uuid TEXT,
    name TEXT,
    detectionRange TEXT,
    majorNumber TEXT,
    minorNumber TEXT,
    qmActive TEXT DEFAULT '1',
    isActive INTEGER DEFAULT 1
);
