CREATE TABLE Messages (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    messageId TEXT UNIQUE,
    senderId TEXT,
    senderName TEXT,
    recipientId TEXT,
    recipientName TEXT,
    message TEXT,
    sentTime INTEGER,
    qmActive TEXT DEFAULT '1',
    isActive INTEGER DEFAULT 1
);
