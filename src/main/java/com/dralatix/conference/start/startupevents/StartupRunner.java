package com.dralatix.conference.start.startupevents;

import android.content.Intent;

/**
 * Runs the startup steps in order. Implemented by AppStartupFlowActivity.
 */
public interface StartupRunner {

    void startStartupActivity(Intent intent);

    void startStartupActivityForResult(Intent intent, int requestCode);

    /**
     * Position of the first step with this name, or -1.
     */
    int getStartupEventPositionByName(String name);

    /**
     * Moves back to an earlier (or the current) position.
     *
     * @throws IllegalArgumentException for a position that does not exist or lies ahead
     */
    void backtrackStartupEventToPosition(int position);

    void goToNextStep();
}
