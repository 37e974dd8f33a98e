CREATE TABLE EventSpeakerLinks (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    eventSpeakerLinkId TEXT UNIQUE,
    eventId TEXT,
    speakerId TEXT,
    qmActive TEXT DEFAULT '1',
    isActive INTEGER DEFAULT 1
);
