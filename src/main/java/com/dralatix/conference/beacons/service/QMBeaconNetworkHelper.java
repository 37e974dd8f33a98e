/*
 * Contract for reporting a user's response to a beacon notification as an analytics event. It also
 * holds the fixed strings placed in that event and the set of buttons a response can come from.
 */
package com.dralatix.conference.beacons.service;

import com.dralatix.conference.beacons.model.QMBeacon;

public interface QMBeaconNetworkHelper {
    public static final String EVENT_CONDITION = "Click";
    public static final String EXTENDED_DATA_TYPE = "String";
    /**
     * Names the colon-joined value built from the beacon's UUID, major number, minor number and
     * beacon id.
     */
    public static final String EXTENDED_DATA_NAME = "BeaconUUID:Major:Minor:BeaconId";

     enum BeaconAction {
        YesButton, NoButton, DontShowAgainButton, CheckInButton, CancelButton
    }

    public void reportResponseOfNotification(String category, String eventSource, QMBeacon qmBeacon,
                                             QMBeaconNetworkHelper.BeaconAction action);
}
