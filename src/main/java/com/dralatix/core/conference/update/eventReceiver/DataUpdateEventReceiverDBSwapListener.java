package com.dralatix.core.conference.update.eventReceiver;

/**
 * Marks an object that swaps to the updated database after a data update (parameter type of
 * QMToolbarFragmentActivity.registerDBUpdateReceiver).
 */
public interface DataUpdateEventReceiverDBSwapListener {
}
