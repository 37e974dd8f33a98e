package com.dralatix.core.tools.download;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.io.File;

/**
 * Facade that forwards every call to a FileDownloadNetworkHelper. It reads progress from the same
 * download manager the helper writes to.
 */
public class FileDownloaderCore implements FileDownloader {

    protected FileDownloadNetworkHelper networkHelper;
    protected FileDownloadManager<Integer> mDownloadManager;
    private QMQuickEvent mQMQuickEvent;

    public FileDownloaderCore(Injector injector, QMQuickEvent quickEvent) {
        mQMQuickEvent = quickEvent;
        // One manager instance is shared with the helper, so getDownloadFileProgress sees the
        // helper's updates.
        mDownloadManager = new FileDownloadManagerClassic();
        networkHelper = new FileDownloadNetworkHelperImpl(mQMQuickEvent, mDownloadManager);
        // Injection fills the helper's networkManager. Without it, every download call fails on a
        // null field.
        injector.inject(networkHelper);
    }

    /**
     * Downloads a file from a url and saves it to the provided file path
     *
     * @param context  Activity context
     * @param url      URL to download file from
     * @param filePath Absolute path the downloaded file will be saved to
     */
    @Override
    public void downloadFile(Context context, String url, String filePath, String callbackKey) {
        // Without a result callback, the outcome reaches only the download manager.
        networkHelper.downloadFileAtUrl(context, url, filePath, callbackKey);
    }

    /**
     * Downloads a file from a url and saves it to the provided file path
     *
     * @param context  Activity context
     * @param resultCallback callback
     * @param url      URL to download file from
     * @param filePath Absolute path the downloaded file will be saved to
     */
    @Override
    public void downloadFile(Context context, QMCallback<File> resultCallback, String url, String filePath, String callbackKey) {
        networkHelper.downloadFileAtUrl(context, resultCallback, url, filePath, callbackKey);
    }

    /**
     * Downloads a file from a url and saves it to the provided file path
     *
     * @param url      URL to download file from
     * @param filePath Absolute path the downloaded file will be saved to
     */
    @Override
    public void downloadFileSynchronous(String url, String filePath, String callbackKey) throws NetworkManagerException {
        networkHelper.downloadFileAtUrlSynchronous(url, filePath, callbackKey);
    }

    @Override
    public void downloadFileSynchronousPOST(String url, String filePath, String callbackKey)
            throws NetworkManagerException {
        networkHelper.downloadFileAtUrlSynchronousPOST(url, filePath, callbackKey);
    }

    /**
     * Cancel the currently active download if there is one
     */
    @Override
    public void cancelDownloadFile(String callbackKey) {
        // Only drops the progress entry; any file already being fetched is deleted when its
        // completion arrives.
        networkHelper.cancelFileDownload(callbackKey);
    }

    @Override
    public int getDownloadFileProgress(String callbackKey) {
        // Unboxing throws NullPointerException if the manager returns null for the key.
        return mDownloadManager.getProgress(callbackKey).intValue();
    }

    /**
     * Replacing the helper or the manager does not update the other. Progress is then read from
     * whichever manager this class holds.
     */
    protected void setFileDownloadNetworkHelper(FileDownloadNetworkHelper fileDownloadNetworkHelper) {
        networkHelper = fileDownloadNetworkHelper;
    }

    protected void setFileDownloaderManager(FileDownloadManager downloadManager) {
        mDownloadManager = downloadManager;
    }

}
