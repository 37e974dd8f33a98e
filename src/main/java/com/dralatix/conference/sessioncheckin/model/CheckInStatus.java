package com.dralatix.conference.sessioncheckin.model;

/**
 * State of a check-in submission: first try, given up, or to be forced after a conflict.
 */
public enum CheckInStatus {
    CHECK,
    ABANDON,
    PROCEED
}
