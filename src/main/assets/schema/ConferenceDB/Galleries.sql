CREATE TABLE Galleries (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    galleryId TEXT UNIQUE,
    title TEXT,
    description TEXT,
    smallImageUrl TEXT,
    allowUserUpload INTEGER DEFAULT 0,
    sortOrder INTEGER,
    qmActive TEXT DEFAULT '1',
    isActive INTEGER DEFAULT 1
);
