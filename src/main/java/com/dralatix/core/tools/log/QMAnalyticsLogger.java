/*
 * Appends analytics text to a per-day file under the external cache directory's logs folder,
 * through one lazily created instance. The constructor builds the file name from the formatted
 * current date and creates the folders and the file if they are missing. log opens the file in
 * append mode on each call and writes the text as given, with no newline added. I/O failures go to
 * Android's log and are not rethrown.
 */
package com.dralatix.core.tools.log;

import android.util.Log;

import com.dralatix.application.QMApplication;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.IOUtility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class QMAnalyticsLogger {

    private File mLogFile;
    private static QMAnalyticsLogger mLogger;

    /**
     * The file name is fixed when the instance is built, so a process that keeps running keeps
     * writing to the file of the day it started.
     */
    public static QMAnalyticsLogger getInstance() {
        if (mLogger == null) {
            mLogger = new QMAnalyticsLogger();
        }

        return mLogger;
    }

    private QMAnalyticsLogger() {
        try {
            // Append to existing file for today's date
            String date = DateTimeExtensions.formatLocaleDate(new Date(), 3).replace("/", "-");
            String logFileName = String.format(IOUtility.getExternalCacheDir(QMApplication.context) + "/logs/%s_analytics.log", date);
            mLogFile = new File(logFileName);
            if (!mLogFile.exists()) {
                mLogFile.getParentFile().mkdirs();
                mLogFile.createNewFile();
                mLogFile.setWritable(true);
            }
        } catch (IOException e) {
            Log.e(QMAnalyticsLogger.class.getName(), "Unable to create analytics log file: " + e.getMessage());
        }
    }

    public void log(String log) {
        try {
            FileWriter fileWriter = new FileWriter(mLogFile, true);
            // Closing the BufferedWriter flushes it and also closes the FileWriter it wraps.
            try (BufferedWriter writer = new BufferedWriter(fileWriter)) {
                writer.write(log);
            }
        } catch (IOException e) {
            Log.e(QMAnalyticsLogger.class.getName(), e.getMessage());
        }
    }
}
