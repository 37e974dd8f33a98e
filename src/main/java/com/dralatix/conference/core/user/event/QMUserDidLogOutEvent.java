package com.dralatix.conference.core.user.event;

/**
 * Posted on the event bus when a user of an event (or of the container) logs out.
 */
public class QMUserDidLogOutEvent {
}
