package com.dralatix.conference.beacons;

import android.content.Context;

import com.dralatix.conference.beacons.service.BeaconEvent;
import com.dralatix.core.conference.navigation.QMComponentNavigator;

/**
 * A component whose items can be linked to beacons; it builds the notification for an item.
 */
public interface BeaconsComponent {

    /**
     * The event to raise when the user comes near a beacon linked to the item, or null for none.
     */
    BeaconEvent getBeaconEvent(Context context, QMBeaconsComponent beaconsComponent, String targetObjectId, QMComponentNavigator navigator);
}
