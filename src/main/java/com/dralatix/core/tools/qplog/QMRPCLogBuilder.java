package com.dralatix.core.tools.qplog;

/**
 * One error to report through RPCLogNetworkHelper: the system (component) code, the message
 * number, the message and its details.
 */
public class QMRPCLogBuilder {

    private String mSystemCode;
    private String mMessageNumber;
    private String mLogMessage;
    private String mLogDetails;

    public QMRPCLogBuilder(String systemCode, String messageNumber, String logMessage, String logDetails) {
        mSystemCode = systemCode;
        mMessageNumber = messageNumber;
        mLogMessage = logMessage;
        mLogDetails = logDetails;
    }

    public String getSystemCode() {
        return mSystemCode;
    }

    public String getMessageNumber() {
        return mMessageNumber;
    }

    public String getLogMessage() {
        return mLogMessage;
    }

    public String getLogDetails() {
        return mLogDetails;
    }
}
