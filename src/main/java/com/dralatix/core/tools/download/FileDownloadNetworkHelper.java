/*
 * Mirrors FileDownloader method for method, with the same arguments: two asynchronous downloads,
 * one reporting the file through a QMCallback, two blocking downloads that throw
 * NetworkManagerException, and a cancel. The callbackKey argument is the download's tag
 * throughout.
 */
package com.dralatix.core.tools.download;

import android.content.Context;

import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.quickstart.configuration.QMCallback;

import java.io.File;

/**
 * The network side of FileDownloader.
 */
public interface FileDownloadNetworkHelper {

    void downloadFileAtUrl(Context context, String url, String filePath, String callbackKey);

    void downloadFileAtUrl(Context context, QMCallback<File> resultCallback, String url, String filePath, String callbackKey);

    void downloadFileAtUrlSynchronous(String url, String filePath, String callbackKey) throws NetworkManagerException;

    void downloadFileAtUrlSynchronousPOST(String url, String filePath, String callbackKey) throws NetworkManagerException;

    void cancelFileDownload(String callbackKey);
}
