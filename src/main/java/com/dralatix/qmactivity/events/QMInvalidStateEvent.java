package com.dralatix.qmactivity.events;

/**
 * Base of the bus events that report data the app cannot use.
 */
public class QMInvalidStateEvent {
}
