package com.dralatix.qmactivity;

/**
 * Implemented by a host (usually the activity) that steps back from the current fragment.
 */
public interface QMFragmentManager {
    void requestReturnToPreviousState();
}
