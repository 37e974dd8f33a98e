package com.dralatix.core.conference.update.service;

/**
 * The optional "version" object of RPC getStatus: the app version the server expects.
 */
public class QMDataUpdateStatusCheckStatus {

    /** Newest app version the server knows, e.g. "3.6.0". */
    public String latestVersion;

    /** The app's status on the server: current, updateAvailable, updateRequired or archived. */
    public String status;

    /** True when the installed app is too old for the server's data. */
    public boolean updateRequired;
}
