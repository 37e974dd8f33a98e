CREATE TABLE Documents (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    documentId TEXT UNIQUE,
    documentUrl TEXT,
    title TEXT,
    description TEXT,
    shareable INTEGER,
    eventId TEXT,
    exhibitorId TEXT,
    attendeeId TEXT,
    sortOrder INTEGER,
    qmActive TEXT DEFAULT '1',
    isActive INTEGER DEFAULT 1
);
