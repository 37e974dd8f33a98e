package com.dralatix.conference.attendees.model;

/**
 * Field names of an attendee list item in the component configuration ("true"/"false" values).
 */
public enum AttendeeDetailsAttribute {
    isVisible,
    isEditable
}
