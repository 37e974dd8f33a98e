CREATE TABLE CategoryEntityLinks (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    categoryEntityLinkId TEXT UNIQUE,
    categoryId TEXT,
    entityId TEXT,
    entityName TEXT,
    qmActive TEXT DEFAULT '1',
    isActive INTEGER DEFAULT 1
);
