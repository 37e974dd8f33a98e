/*
 * Starts file downloads through the injected NetworkManagerInterface and reports progress and
 * completion to a FileDownloadManager, keyed by a caller-supplied callback key. The asynchronous
 * path downloads to filePath plus ".qmtemp" and registers progress for the key. It gives the
 * network manager a completion callback and a progress notifier built here. The completion
 * callback moves the temp file to the final path and reports the outcome to the manager and to the
 * optional QMCallback. The synchronous GET and POST variants download straight to filePath and
 * have no completion callback. Cancelling removes the key's progress entry, and the completion
 * callback later reads that as a cancel.
 */
package com.dralatix.core.tools.download;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkProgressCallback;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.IOUtility;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.inject.Inject;

public class FileDownloadNetworkHelperImpl extends BaseNetworkHelper implements FileDownloadNetworkHelper {

    /**
     * Package-visible and non-final so the member injector can assign it; it stays null until
     * injection runs, and every download method dereferences it.
     */
    @Inject
    NetworkManagerInterface networkManager;

    private FileDownloadManager mDownloadManager;

    public FileDownloadNetworkHelperImpl(QMQuickEvent quickEvent, FileDownloadManager downloadManager) {
        super(quickEvent);
        mDownloadManager = downloadManager;
    }

    /**
     * Downloads a file from a url and saves it to the provided file path
     *
     * @param context  Activity context
     * @param url      URL to download file from
     * @param filePath Absolute path the downloaded file will be saved to
     */
    @Override
    public void downloadFileAtUrl(Context context, String url, String filePath, String callbackKey) {
        // Passes a null result callback, so the outcome is reported only to the download manager.
        downloadFileAtUrl(context, null, url, filePath, callbackKey);
    }

    /**
     * Downloads a file from a url and saves it to the provided file path
     *
     * @param context    Activity context
     * @param resultCall back callback
     * @param url        URL to download file from
     * @param filePath   Absolute path the downloaded file will be saved to
     */
    @Override
    public void downloadFileAtUrl(Context context, QMCallback<File> resultCall, String url, String filePath,
            String callbackKey) {
        // A null or empty key is reported to the manager as a failure (the success flag evaluates
        // to false) and no request is made; resultCall is not invoked in this case.
        if (TextUtils.isEmpty(callbackKey)) {
            Exception exception = new IllegalArgumentException("File download tag not provided");
            mDownloadManager.onDownloadComplete(callbackKey, exception == null, exception);
            return;
        }
        // For example, "/files/a.pdf" is downloaded as "/files/a.pdf.qmtemp"; the completion
        // callback strips the suffix to get the final path.
        String tempFilePath = filePath + ".qmtemp";
        NetworkCompletionCallback callback = getDownloadFileCallback(context, resultCall, callbackKey);
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        // The key travels in the download manager and the closures, not in the network context,
        // whose callbackKey is left empty; caching is switched off.
        networkContext.callbackKey = "";
        networkContext.cacheRequired = false;
        // Registers the key before the request starts, so the progress notifier and the completion
        // callback's isDownloading check have an entry to work with.
        mDownloadManager.createProgress(callbackKey);
        networkManager.downloadFileAtUrl(url, tempFilePath, networkContext, callback,
                getFileDownloadProgressNotifier(callbackKey));
    }

    @Override
    public void downloadFileAtUrlSynchronous(String url, String filePath, String callbackKey) throws NetworkManagerException {
        // Unlike the asynchronous path, the key is not checked and no temp file is used. Failures
        // reach the caller as a thrown NetworkManagerException, and onDownloadComplete is not
        // called.
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.callbackKey = "";
        networkContext.cacheRequired = false;
        mDownloadManager.createProgress(callbackKey);
        networkManager.downloadFileAtUrlSynchronous(url, filePath, networkContext, getFileDownloadProgressNotifier(callbackKey));
    }

    @Override
    public void downloadFileAtUrlSynchronousPOST(String url, String filePath, String callbackKey)
            throws NetworkManagerException {
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.callbackKey = "";
        networkContext.cacheRequired = false;
        mDownloadManager.createProgress(callbackKey);
        // Same as the synchronous GET variant, with the request sent as POST.
        networkManager.downloadFileAtUrlSynchronousPOST(url, filePath, networkContext, getFileDownloadProgressNotifier(callbackKey));
    }

    /**
     * Cancel the currently active download if there is one
     */
    @Override
    public void cancelFileDownload(String callbackKey) {
        // Only drops the key's progress entry. When the completion callback later runs, it finds
        // the key not downloading and deletes the file path it was given.
        mDownloadManager.removeProgress(callbackKey);
    }

    /**
     * The returned callback yields true when a result callback was invoked, when a cancelled
     * download's file was deleted, or when no exception was recorded; otherwise it yields false.
     */
    public NetworkCompletionCallback getDownloadFileCallback(final Context context, final QMCallback<File> resultCallback,
            final String callbackKey) {
        return new NetworkCompletionBaseCallback(mUserManager) {

            @Override
            public boolean done(HashMap<String, String> networkResult, String data, NetworkManagerException error) {
                if (mDownloadManager.isDownloading(callbackKey)) {
                    // True means the base callback already dealt with the error; then only the key
                    // is dropped, and neither onDownloadComplete nor resultCallback runs.
                    boolean isErrorHandled = super.done(networkResult, data, error);
                    Exception exception = null;
                    File resultFile = null;
                    if (!isErrorHandled) {
                        if (error == null && !TextUtils.isEmpty(data)) {
                            // data holds the temp path, so stripping the suffix gives the final
                            // path: "/x/DralaTix/a.pdf.qmtemp" becomes "/x/DralaTix/a.pdf". Every
                            // occurrence of the suffix is removed.
                            String tempPath = data.replace(".qmtemp", "");
                            // Both paths are made canonical and passed through sanitizedFilePath
                            // against the external files dir under /DralaTix/ before the move.
                            // An IOException here becomes the reported failure.
                            try {
                                // sanitize path before accessing
                                data = IOUtility.sanitizedFilePath(new File(data).getCanonicalPath(), IOUtility.mergePath(
                                        IOUtility.getExternalFilesDir(context).getCanonicalPath(), "/DralaTix/", "*"));
                                tempPath = IOUtility.sanitizedFilePath(new File(tempPath).getCanonicalPath(), IOUtility.mergePath(
                                        IOUtility.getExternalFilesDir(context).getCanonicalPath(), "/DralaTix/", "*"));
                                // Moves the finished temp file to its final name; the File
                                // returned is what resultCallback receives.
                                resultFile = IOUtility.moveFile(data, tempPath);
                            } catch (IOException e) {
                                QL.with(mQuickEvent.getQMContext(),
                                        "Error making canonical path : " + e.getLocalizedMessage());
                                exception = e;
                            }

                        } else if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                            // A network error is passed on only if it has a non-empty message;
                            // otherwise control falls to the generic exception below.
                            exception = error;
                        } else {
                            // Reached when there is no error but data is empty, or when the
                            // error's message is empty.
                            exception = new Exception("There is no path defined to download the file");
                        }
                        // The success flag is true only when no exception was recorded along any
                        // of the branches above.
                        mDownloadManager.onDownloadComplete(callbackKey, exception == null, exception);
                        if (null != resultCallback) {
                            resultCallback.done(resultFile, exception);
                            // Returns true whenever a result callback exists, even on failure;
                            // without one, the result is whether no exception occurred.
                            return true;
                        }
                    } else {
                        cancelFileDownload(callbackKey);
                    }

                    return exception == null;
                } else {
                    // we canceled the download, delete the file saved
                    IOUtility.deleteFile(data);
                    return true;
                }
            }
        };
    }

    /**
     * Forwards each percentage to the manager under the key; finishedProcessing does nothing.
     */
    public NetworkProgressCallback getFileDownloadProgressNotifier(final String callbackKey) {
        return new NetworkProgressCallback() {
            @Override
            public void processing(int percentComplete) {
                mDownloadManager.updateProgress(callbackKey, percentComplete);
            }

            @Override
            public void finishedProcessing() {

            }
        };
    }

    public void setQMQuickEvent(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
    }

    /**
     * The completion callbacks and progress notifiers read mDownloadManager when they fire, so
     * replacing it also redirects downloads already in flight.
     */
    public void setFileDownloadManager(FileDownloadManager downloadManager) {
        mDownloadManager = downloadManager;
    }
}
