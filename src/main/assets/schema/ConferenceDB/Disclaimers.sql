CREATE TABLE Disclaimers (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    disclaimerId TEXT UNIQUE,
    title TEXT,
    body TEXT,
    required INTEGER DEFAULT 0,
    isActive INTEGER DEFAULT 1
);
