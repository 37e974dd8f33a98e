CREATE TABLE BeaconEntityLinks (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    beaconEntityLinkId TEXT UNIQUE,
    beaconId TEXT,
    entityName TEXT,
    entityId TEXT,
    qmActive TEXT DEFAULT '1',
    isActive INTEGER DEFAULT 1
);
