CREATE TABLE SpeakOuts (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    speakOutId TEXT UNIQUE,
    attendeeId TEXT,
    content TEXT,
    sentTime INTEGER,
    tableId TEXT,
    primaryKey TEXT,
    qmActive TEXT DEFAULT '1',
    isActive INTEGER DEFAULT 1
);
