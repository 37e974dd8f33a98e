CREATE TABLE BannerAds (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    bannerAdId TEXT UNIQUE,
    imageUrl TEXT,
    link TEXT,
    rotateInterval INTEGER DEFAULT 0,
    sortOrder INTEGER,
    qmActive TEXT DEFAULT '1',
    isActive INTEGER DEFAULT 1
);
