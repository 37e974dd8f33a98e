package com.dralatix.core.tools.qplog;

import java.util.ArrayList;

/**
 * Sends error log entries to the server (RPC logError).
 */
public interface RPCLogNetworkHelper {

    void sendLogMessages(ArrayList<QMRPCLogBuilder> logMessageBuilders);
}
