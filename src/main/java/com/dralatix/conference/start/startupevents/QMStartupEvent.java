package com.dralatix.conference.start.startupevents;

/**
 * One step of the startup sequence run by a {@link StartupRunner}.
 */
public interface QMStartupEvent {

    /**
     * Unique name of the step; the runner looks steps up by it.
     */
    String getName();

    /**
     * Whether the step applies now. A step that should not start is skipped.
     */
    boolean shouldStart();

    /**
     * Runs the step. Returns whether it ran.
     */
    boolean start();

    /**
     * Whether the runner pauses after a successful start until the step's result comes back.
     */
    boolean shouldWaitForResult();

    /**
     * Unique per step. The runner uses it as the request code of the activity the step starts, so
     * it fits in 16 bits.
     */
    int getId();

    /**
     * Called by the runner with the result of the activity the step started.
     */
    StartupEventCompletionCallback getWaitForResultCallback();
}
