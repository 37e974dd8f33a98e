package com.dralatix.conference.start.startupevents;

import android.os.Bundle;

/**
 * Receives the result of the activity a startup step started.
 */
public interface StartupEventCompletionCallback {

    /**
     * @param success whether the activity finished with RESULT_OK
     * @param data the result extras, or null
     */
    void onComplete(boolean success, Bundle data);
}
