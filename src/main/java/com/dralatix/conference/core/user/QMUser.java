package com.dralatix.conference.core.user;

import java.util.HashMap;
import java.util.Map;

/**
 * Snapshot of everything a user manager stores for one event's user (log-on state, tokens,
 * attendee id, flags), so it can be written back later, e.g. across an app upgrade.
 */
public class QMUser {

    private final Map<String, Object> mValues;

    QMUser(Map<String, ?> values) {
        mValues = new HashMap<String, Object>(values);
    }

    Map<String, Object> getValues() {
        return mValues;
    }
}
