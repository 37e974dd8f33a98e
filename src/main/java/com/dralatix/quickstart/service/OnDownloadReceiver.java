package com.dralatix.quickstart.service;

import android.content.Intent;

/**
 * Receives the broadcasts of event downloads (extras "snapAppId" and, for progress,
 * "SnapAppDownloadProgress").
 */
public interface OnDownloadReceiver {

    void onDownloadFinished(Intent intent);

    void onDownloadStarted(Intent intent);

    void onDownloadCanceled(Intent intent);

    void onDownloadFailed(Intent intent);

    void onDownloadProgressChange(Intent intent);
}
