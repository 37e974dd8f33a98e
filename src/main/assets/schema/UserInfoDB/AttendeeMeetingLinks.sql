CREATE TABLE AttendeeMeetingLinks (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    attendeeMeetingLinkId TEXT UNIQUE,
    meetingId TEXT,
    attendeeId TEXT,
    ownerHasViewedResponse TEXT,
    status TEXT,
    response TEXT,
    message TEXT,
    qmActive TEXT DEFAULT '1',
    isActive INTEGER DEFAULT 1
);
