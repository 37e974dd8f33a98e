package com.dralatix.core.conference.update.service;

/**
 * The "package" object of RPC getStatus: whether the event's package (configuration and files)
 * changed since the device's last package update.
 */
public class QMDataUpdateStatusCheckPackageData {

    /** True when a newer package is on the server. */
    public boolean updateAvailable;

    /** Time (epoch milliseconds) of the newest package on the server. */
    public long lastUpdate;
}
