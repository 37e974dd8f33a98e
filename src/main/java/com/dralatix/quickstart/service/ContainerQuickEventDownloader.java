/*
 * Runs as an AsyncTask. onPreExecute announces the start, doInBackground downloads, unpacks and
 * imports on a worker thread, and onPostExecute or onCancelled announces the end. The
 * FileDownloader works asynchronously, so the worker blocks on a latch that the download callback
 * releases, waking every PROGRESS_POLL_MILLIS to report progress and check for cancellation.
 * Progress moves in bands: 0 to 89 while downloading, 90 once the file is here, 90 to 99 while
 * data rows are written, and 100 on finish. The callback's outcome reaches the worker through the
 * two volatile fields.
 */
package com.dralatix.quickstart.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.QMDeltaDBWriter;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.snap.QuickEventDownloadStateManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads one event's package (a zip) through the container's FileDownloader into the event's
 * folder, unpacks it there and stores the data it carries, then marks the event ready. Progress
 * and the outcome go out as app-local broadcasts (ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_*,
 * extras "snapAppId", "SnapAppDownloadProgress").
 * <p>
 * The package holds the event's configuration (QuickEvent.xml) and may hold texts
 * (localization/&lt;locale&gt;.json), artifacts, and initial data ({@value #PACKAGE_DATA_FILE}, in
 * the data-update delta format), which is stored in the event's databases of the download locale.
 */
public class ContainerQuickEventDownloader extends AsyncTask<Void, Integer, Boolean> {

    public static final String EXTRA_APP_ID = "snapAppId";
    public static final String EXTRA_PROGRESS = "SnapAppDownloadProgress";
    static final String PACKAGE_DATA_FILE = "data.json";
    /**
     * How long each wait on the download latch lasts before progress is polled again.
     */
    static final long PROGRESS_POLL_MILLIS = 250;

    private final Context mContext;
    private final FileDownloader mFileDownloader;
    private final String mUrl;
    private final String mEventPath;
    private final String mFileName;
    private final String mPassword;
    private final String mEventId;
    private final String mEventName;
    private final long mId;
    private final String mLocale;
    private final QMDatabaseManager mDatabaseManager;

    /**
     * Written by the download callback and read by the worker after the latch opens; volatile
     * makes the callback's writes visible to the worker thread.
     */
    private volatile boolean mDownloadDone;
    private volatile Exception mDownloadError;

    public ContainerQuickEventDownloader(Context context, FileDownloader fileDownloader, String url, String eventPath,
                                         String fileName, String password, String eventId, String eventName, long id,
                                         String locale, QMDatabaseManager databaseManager) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mFileDownloader = fileDownloader;
        mUrl = url;
        mEventPath = eventPath;
        mFileName = fileName;
        mPassword = password;
        mEventId = eventId;
        mEventName = eventName;
        mId = id;
        mLocale = locale;
        mDatabaseManager = databaseManager;
    }

    @Override
    protected void onPreExecute() {
        // -1 marks a broadcast that carries no progress value.
        broadcast(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_STARTED, -1);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        QMContext qmContext = new QMContext(mEventId);
        File zipFile = new File(mEventPath, mFileName);
        // One key per event id; the downloader's progress and cancel calls find this download by
        // the key.
        String callbackKey = "snapEventDownload_" + mEventId;
        try {
            if (!download(zipFile, callbackKey)) {
                return false;
            }
            // 90 marks the download as done before the unpacking starts.
            publishProgress(90);
            unzip(zipFile, new File(mEventPath));
            // The zip is removed once unpacked; if any step throws, the catch block below removes
            // it too.
            zipFile.delete();
            storePackageData(new File(mEventPath, PACKAGE_DATA_FILE));
            // Checked after the data import so that a cancelled task never marks the event ready.
            if (isCancelled()) {
                return false;
            }
            // Ready state is recorded with the container's attendee id, which is null when no
            // container is loaded.
            new QuickEventDownloadStateManager(mContext).markReady(qmContext, getContainerAttendeeId());
            QL.with(qmContext, this).i("Downloaded event " + mEventName + " (" + mId + ")");
            return true;
        } catch (Exception e) {
            // Any failure, including a download error rethrown by download, ends as false, and
            // onPostExecute then broadcasts SNAP_DOWNLOAD_FAILED.
            QL.with(qmContext, this).e("Download of event " + mEventId + " failed", e);
            zipFile.delete();
            return false;
        }
    }

    private boolean download(File zipFile, String callbackKey) throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        mFileDownloader.downloadFile(mContext, new QMCallback<File>() {
            @Override
            public void done(File result, Exception exception) {
                // A null result with no exception still counts as a failure, so a download that
                // produced no file is rethrown as an IOException.
                mDownloadError = exception != null ? exception : (result == null ? new IOException("No file downloaded") : null);
                mDownloadDone = true;
                latch.countDown();
            }
        }, getDownloadUrl(), zipFile.getAbsolutePath(), callbackKey);

        // Each pass waits up to 250 ms; a cancel while waiting stops the download by its key and
        // gives up without an error.
        while (!awaitDownload(latch)) {
            if (isCancelled()) {
                mFileDownloader.cancelDownloadFile(callbackKey);
                return false;
            }
            try {
                // Download percent is scaled into 0 to 89: 50 becomes 45, 100 becomes 90 and is
                // capped at 89, and a negative value clamps to 0.
                publishProgress(Math.max(0, Math.min(89, mFileDownloader.getDownloadFileProgress(callbackKey) * 9 / 10)));
            } catch (RuntimeException noProgressYet) {
                // the download has not reported progress yet
            }
        }
        if (mDownloadError != null) {
            throw mDownloadError;
        }
        // Even without an error, a cancel after the callback or a missing zip file returns false,
        // so nothing is unpacked.
        return mDownloadDone && !isCancelled() && zipFile.isFile();
    }

    /** Whether the download called back; false after a poll period or when cancel(true) interrupts the wait. */
    private static boolean awaitDownload(CountDownLatch latch) {
        try {
            return latch.await(PROGRESS_POLL_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException cancelled) {
            return false;
        }
    }

    private String getDownloadUrl() throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(mPassword)) {
            return mUrl;
        }
        // The password goes in as a query parameter, joined with & when the URL already has a
        // query: "<url>?v=2" with password "a b" gives "<url>?v=2&password=a+b".
        return mUrl + (mUrl.contains("?") ? "&" : "?") + "password=" + URLEncoder.encode(mPassword, "UTF-8");
    }

    /**
     * Unpacks the zip into the folder; entries that would land outside it are refused.
     */
    static void unzip(File zipFile, File folder) throws IOException {
        // The trailing separator makes a sibling folder that shares the prefix, such as "event2"
        // next to "event", fail the check.
        String folderPath = folder.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(folder, entry.getName());
                // Canonical paths resolve ".." segments, so an entry named "../x" lands outside
                // the folder and aborts the whole unzip.
                if (!target.getCanonicalPath().startsWith(folderPath)) {
                    throw new IOException("Zip entry outside the event folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parent folders are created here because a zip may hold no directory entries
                    // for them.
                    target.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        int read;
                        // ZipInputStream returns data of the current entry only and signals its
                        // end, so each file gets just its own bytes.
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                    }
                }
                in.closeEntry();
            }
        } finally {
            in.close();
        }
    }

    private void storePackageData(File dataFile) throws Exception {
        // Returns without importing when the package carries no data file or no database manager
        // was given.
        if (!dataFile.isFile() || mDatabaseManager == null) {
            return;
        }
        // A null download locale becomes an empty string in the database context.
        QMDBContext dbContext = new QMDBContext(mEventId, mLocale == null ? "" : mLocale);
        new QMDeltaDBWriter(mDatabaseManager, dbContext).write(readText(dataFile), new QMDeltaDBWriter.ProgressListener() {
            @Override
            public boolean onRowDone(int doneRows, int totalRows) {
                // Rows map onto 90 to 99: 50 of 200 rows gives 90 + 450 / 200 = 92 in integer
                // math. The returned value is false once the task has been cancelled.
                publishProgress(90 + 9 * doneRows / totalRows);
                return !isCancelled();
            }
        });
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            // The whole data file is held in memory as one UTF-8 string and handed to the delta
            // writer.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static String getContainerAttendeeId() {
        QMContainerQuickEvent container = QMMultiEventManagerImpl.getInstance().getContainerQuickEvent();
        // Null when no container event is loaded.
        return container == null ? null : container.getQMUserManager().getUserAttendeeId();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        broadcast(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_PROGRESS, values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Boolean.TRUE.equals also treats a null result as a failure.
        if (Boolean.TRUE.equals(success)) {
            broadcast(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_FINISHED, 100);
        } else {
            broadcast(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_FAILED, -1);
        }
    }

    @Override
    protected void onCancelled() {
        broadcast(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_CANCELED, -1);
    }

    private void broadcast(String action, int progress) {
        Intent intent = new Intent(action);
        // Every broadcast carries the event id so that receivers can tell downloads of different
        // events apart.
        intent.putExtra(EXTRA_APP_ID, mEventId);
        intent.putExtra(EXTRA_PROGRESS, progress);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
