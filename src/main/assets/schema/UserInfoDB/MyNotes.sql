CREATE TABLE MyNotes (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    myNoteId TEXT UNIQUE,
    attendeeId TEXT,
    objectId TEXT,
    noteType TEXT,
    note TEXT,
    qmActive TEXT DEFAULT '1',
    isActive INTEGER DEFAULT 1
);
