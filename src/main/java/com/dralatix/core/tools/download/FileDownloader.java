package com.dralatix.core.tools.download;

import android.content.Context;

import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.quickstart.configuration.QMCallback;

import java.io.File;

/**
 * Downloads files for an event (QMQuickEvent.getFileDownloader()). Each download is known by its
 * tag (callback key): progress, cancel and completion use it.
 */
public interface FileDownloader {

    void downloadFile(Context context, String url, String filePath, String callbackKey);

    void downloadFile(Context context, QMCallback<File> resultCallback, String url, String filePath, String callbackKey);

    void downloadFileSynchronous(String url, String filePath, String callbackKey) throws NetworkManagerException;

    void downloadFileSynchronousPOST(String url, String filePath, String callbackKey) throws NetworkManagerException;

    void cancelDownloadFile(String callbackKey);

    /** Percent done of the download with this tag. */
    int getDownloadFileProgress(String callbackKey);
}
