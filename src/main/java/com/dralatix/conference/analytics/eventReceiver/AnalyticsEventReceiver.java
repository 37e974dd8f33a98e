package com.dralatix.conference.analytics.eventReceiver;

/**
 * Analytics receiver an activity may hand to QMToolbarFragmentActivity.registerDBUpdateReceiver.
 * Analytics reports go straight to the event's QMAnalyticsHelper, so it subscribes to nothing.
 */
public class AnalyticsEventReceiver {
}
