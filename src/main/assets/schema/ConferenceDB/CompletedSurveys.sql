CREATE TABLE CompletedSurveys (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    surveyId TEXT,
    attendeeId TEXT,
    isPending INTEGER DEFAULT 0
);
