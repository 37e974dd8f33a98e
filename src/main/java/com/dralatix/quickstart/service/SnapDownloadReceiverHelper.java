/*
 * Relays the five download broadcast actions of ContainerQuickEventDownloaderHelper from the app's
 * LocalBroadcastManager to one OnDownloadReceiver, passing each Intent through unchanged. A caller
 * calls register with any Context to build the filter and subscribe this object, and later
 * unregisterReceiver to drop the subscription; in between, onReceive matches the action and calls
 * the listener method for the same event.
 */
package com.dralatix.quickstart.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Hands the app-local event download broadcasts (ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_*)
 * to an OnDownloadReceiver between register and unregisterReceiver.
 */
public class SnapDownloadReceiverHelper extends BroadcastReceiver {

    private final OnDownloadReceiver mReceiver;
    /**
     * Set by register and cleared by unregisterReceiver, so a non-null value means this object is
     * subscribed; unregisterReceiver checks it, so a call before register, or a second call, does
     * nothing.
     */
    private LocalBroadcastManager mBroadcastManager;

    public SnapDownloadReceiverHelper(OnDownloadReceiver receiver) {
        mReceiver = receiver;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_PROGRESS);
        filter.addAction(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_FINISHED);
        filter.addAction(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_STARTED);
        filter.addAction(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_FAILED);
        filter.addAction(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_CANCELED);
        // The manager is kept in a field so unregisterReceiver can unsubscribe from the same
        // instance without needing a Context.
        mBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        mBroadcastManager.registerReceiver(this, filter);
    }

    public void unregisterReceiver() {
        if (mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(this);
            mBroadcastManager = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each action reaches exactly one listener method; an action that matches none of the five
        // falls through every branch and is ignored.
        String action = intent.getAction();
        if (ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_PROGRESS.equals(action)) {
            mReceiver.onDownloadProgressChange(intent);
        } else if (ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_FINISHED.equals(action)) {
            mReceiver.onDownloadFinished(intent);
        } else if (ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_STARTED.equals(action)) {
            mReceiver.onDownloadStarted(intent);
        } else if (ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_FAILED.equals(action)) {
            mReceiver.onDownloadFailed(intent);
        } else if (ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_CANCELED.equals(action)) {
            mReceiver.onDownloadCanceled(intent);
        }
    }
}
