CREATE TABLE MySessionCheckIn (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    mySessionCheckInId TEXT UNIQUE,
    eventId TEXT,
    attendeeId TEXT,
    checkedIn INTEGER,
    note TEXT,
    qmActive TEXT DEFAULT '1',
    isActive INTEGER DEFAULT 1
);
