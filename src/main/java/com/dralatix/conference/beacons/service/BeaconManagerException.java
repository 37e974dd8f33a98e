package com.dralatix.conference.beacons.service;

/**
 * Beacon scanning could not start (Bluetooth, Bluetooth LE or location unavailable).
 */
public class BeaconManagerException extends Exception {

    public BeaconManagerException(String message) {
        super(message);
    }

    public BeaconManagerException(Throwable cause) {
        super(cause);
    }
}
