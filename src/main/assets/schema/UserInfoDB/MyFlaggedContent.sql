CREATE TABLE MyFlaggedContent (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    myFlaggedContentId TEXT UNIQUE,
    attendeeId TEXT,
    objectType TEXT,
    objectId TEXT,
    qmActive TEXT DEFAULT '1',
    isActive INTEGER DEFAULT 1
);
