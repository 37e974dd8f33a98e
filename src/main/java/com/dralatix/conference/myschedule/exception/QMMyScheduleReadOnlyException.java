package com.dralatix.conference.myschedule.exception;

/**
 * The schedule entry may not be changed by the user (e.g. an assigned session).
 */
public class QMMyScheduleReadOnlyException extends Exception {

    public QMMyScheduleReadOnlyException() {
        super();
    }
}
