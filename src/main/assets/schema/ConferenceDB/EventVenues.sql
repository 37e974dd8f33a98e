CREATE TABLE EventVenues (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    eventId TEXT,
    venueId TEXT
);
