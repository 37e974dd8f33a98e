CREATE TABLE MyContactExchange (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    exchangeLogId TEXT UNIQUE,
    requesteeIdentifier TEXT,
    requesterIdentifier TEXT,
    note TEXT,
    qmActive TEXT DEFAULT '1',
    isActive INTEGER DEFAULT 1
);
