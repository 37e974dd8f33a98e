CREATE TABLE Categories (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    categoryId TEXT UNIQUE,
    title TEXT,
    parentId TEXT,
    entityName TEXT,
    sortOrder INTEGER,
    qmActive TEXT DEFAULT '1',
    isActive INTEGER DEFAULT 1
);
