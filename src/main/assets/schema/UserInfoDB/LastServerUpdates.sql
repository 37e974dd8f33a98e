CREATE TABLE LastServerUpdates (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    attendeeId TEXT NOT NULL DEFAULT '',
    type TEXT NOT NULL,
    locale TEXT NOT NULL DEFAULT '',
    lastUpdate INTEGER NOT NULL DEFAULT 0,
    UNIQUE (attendeeId, type, locale)
);
