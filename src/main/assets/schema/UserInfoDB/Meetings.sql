CREATE TABLE Meetings (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    meetingId TEXT UNIQUE,
    attendeeId TEXT,
    title TEXT,
    description TEXT,
    location TEXT,
    startTime TEXT,
    endTime TEXT,
    status TEXT,
    ownerType TEXT,
    qmActive TEXT DEFAULT '1',
    isActive INTEGER DEFAULT 1
);
