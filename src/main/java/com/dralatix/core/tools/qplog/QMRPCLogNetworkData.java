package com.dralatix.core.tools.qplog;

/**
 * One entry of the logError RPC's list; the public fields are the JSON fields.
 */
public class QMRPCLogNetworkData {

    /** Epoch seconds. */
    public String errorTime;
    public String errorComponent;
    public String errorNumber;
    public String errorMessage;
    public String errorDetails;
    public String osVersion;
    public String deviceType;
    public String appVersion;

    public QMRPCLogNetworkData() {
    }
}
