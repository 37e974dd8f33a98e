package com.dralatix.conference.beacons.event;

/**
 * Posted when the beacon table changed, so that the beacon manager monitors the new regions.
 */
public class QMBeaconUpdateRegionsEvent {
}
