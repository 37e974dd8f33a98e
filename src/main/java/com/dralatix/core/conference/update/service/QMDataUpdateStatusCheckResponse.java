package com.dralatix.core.conference.update.service;

/**
 * The parsed answer of RPC getStatus: "version" (optional), "data" and "package".
 */
public class QMDataUpdateStatusCheckResponse {

    public QMDataUpdateStatusCheckStatus versionData;

    public QMDataUpdateStatusCheckData dataData;

    public QMDataUpdateStatusCheckPackageData packageData;

    public QMDataUpdateStatusCheckResponse() {
    }
}
