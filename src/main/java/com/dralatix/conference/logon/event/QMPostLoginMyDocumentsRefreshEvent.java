package com.dralatix.conference.logon.event;

/**
 * Asks the My Documents component to fetch the user's documents after a log-on.
 */
public class QMPostLoginMyDocumentsRefreshEvent {
}
