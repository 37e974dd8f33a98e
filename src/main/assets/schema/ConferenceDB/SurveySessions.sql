CREATE TABLE SurveySessions (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    surveySessionId TEXT UNIQUE,
    surveyId TEXT,
    eventId TEXT,
    isActive INTEGER DEFAULT 1
);
