package com.dralatix.conference.social;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * A component whose content (photos, posts) can be reported to the server as inappropriate.
 */
public interface QMContentReporter {

    void report(String objectId, QMCallback<String> callback);
}
