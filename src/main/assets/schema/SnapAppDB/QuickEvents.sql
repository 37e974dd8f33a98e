CREATE TABLE QuickEvents (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    appId TEXT UNIQUE,
    name TEXT,
    description TEXT,
    location TEXT,
    startDate TEXT,
    endDate TEXT,
    status TEXT,
    platforms TEXT,
    locales TEXT,
    languages TEXT,
    defaultLocale TEXT,
    iconUrl TEXT,
    imageUrl TEXT,
    sortOrder INTEGER,
    qmActive TEXT DEFAULT '1',
    isActive INTEGER DEFAULT 1
);
