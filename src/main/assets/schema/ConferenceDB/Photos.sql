CREATE TABLE Photos (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    photoId TEXT UNIQUE,
    galleryId TEXT,
    comment TEXT,
    attendeeId TEXT,
    smallImageUrl TEXT,
    mediumImageUrl TEXT,
    largeImageUrl TEXT,
    sortOrder INTEGER,
    qmActive TEXT DEFAULT '1',
    isActive INTEGER DEFAULT 1
);
