package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.os.Bundle;

import com.dralatix.quickstart.configuration.QMMultiEventManager;

/**
 * Base of the startup steps: keeps the context, the multi-event manager and the runner. The id
 * comes from the step name, so it stays the same for a step across activity re-creation; it is
 * kept within 16 bits because it is used as an activity request code.
 */
public abstract class QMStartupEventBase implements QMStartupEvent {

    private final Context mContext;
    private final QMMultiEventManager mMultiEventManager;
    private final StartupRunner mStartupRunner;

    public QMStartupEventBase(Context context, QMMultiEventManager multiEventManager, StartupRunner runner) {
        mContext = context;
        mMultiEventManager = multiEventManager;
        mStartupRunner = runner;
    }

    @Override
    public abstract String getName();

    @Override
    public abstract boolean shouldWaitForResult();

    @Override
    public abstract boolean shouldStart();

    @Override
    public abstract boolean start();

    @Override
    public int getId() {
        return getName().hashCode() & 0xFFFF;
    }

    /**
     * By default any result moves the runner on to the next step.
     */
    @Override
    public StartupEventCompletionCallback getWaitForResultCallback() {
        return new StartupEventCompletionCallback() {
            @Override
            public void onComplete(boolean success, Bundle data) {
                getStartupRunner().goToNextStep();
            }
        };
    }

    public Context getContext() {
        return mContext;
    }

    public QMMultiEventManager getMultiEventManager() {
        return mMultiEventManager;
    }

    public StartupRunner getStartupRunner() {
        return mStartupRunner;
    }
}
