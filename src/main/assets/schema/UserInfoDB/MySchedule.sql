CREATE TABLE MySchedule (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    myScheduleId TEXT UNIQUE,
    objectId TEXT,
    objectType TEXT,
    attendeeId TEXT,
    qmActive TEXT DEFAULT '1',
    isActive INTEGER DEFAULT 1
);
