package com.dralatix.conference.disclaimer.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Fetches the event's disclaimer from the server and stores it.
 */
public interface DisclaimerNetworkHelper {

    /**
     * @param callback told whether the reply was parsed and stored; may be null
     */
    void getDisclaimer(QMCallback<Boolean> callback);
}
