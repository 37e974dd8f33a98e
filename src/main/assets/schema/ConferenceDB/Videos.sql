CREATE TABLE Videos (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    videoId TEXT UNIQUE,
    title TEXT,
    videoUrl TEXT,
    isActive INTEGER DEFAULT 1
);
