package com.dralatix.conference.beacons.model;

/**
 * Whether the device can scan beacons now: Bluetooth LE state and location service.
 */
public class BeaconAvailability {

    public enum Bluetooth {
        Available,
        Unavailable,
        Unsupported
    }

    public Bluetooth bluetooth = Bluetooth.Available;

    public boolean location = true;

    public BeaconAvailability() {
    }
}
