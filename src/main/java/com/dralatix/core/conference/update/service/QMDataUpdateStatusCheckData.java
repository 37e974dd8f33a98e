package com.dralatix.core.conference.update.service;

/**
 * The "data" object of RPC getStatus: whether the event's data changed since the device's last
 * data update (the timestamp the request sent).
 */
public class QMDataUpdateStatusCheckData {

    /** True when getDeltaDb would bring rows. */
    public boolean updateAvailable;

    /** Time (epoch milliseconds) of the newest data on the server; store it as the new dbUpdate. */
    public long lastUpdate;

    /** Number of rows getDeltaDb would bring. */
    public int rowCount;
}
