package com.dralatix.conference.attendees.model;

/**
 * Names of the attendee list items of the component configuration; each name is also the
 * attendee column it describes.
 */
public enum AttendeeDetailsAttributeTitle {
    title,
    company,
    phone,
    email,
    website,
    bio,
    photo,
    publish,
    allowMessage,
    allowEmail,
    allowPhone,
    additionalField1,
    additionalField2,
    additionalField3,
    additionalField4,
    additionalField5
}
