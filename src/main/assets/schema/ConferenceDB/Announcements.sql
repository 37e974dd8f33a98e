CREATE TABLE Announcements (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    announcementId TEXT UNIQUE,
    text TEXT,
    isActive INTEGER DEFAULT 1
);
