/*
 * Seeds two events in the user database, each with a file in its folder, then marks one download
 * in progress and the other ready before launching the app. It runs the startup flow until it
 * settles. The in-progress event must end up inactive with its file deleted, and the ready one
 * must stay active with its file in place. It also reads the container's settings and expects the
 * last-data-update stamp to be no earlier than the moment the flow started.
 */
package com.dralatix.conference.start.startupevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.AppDriver;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.snap.QuickEventDownloadStateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The startup flow's first step drops the events whose download never finished.
 */
@RunWith(RobolectricTestRunner.class)
public class PurgeIncompleteQuickEventsStartupEventTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppDriver driver;

    @After
    public void stop() {
        // Runs after every test, even when an assertion fails, so the server started by the test
        // is shut down before the next one.
        driver.stop();
    }

    @Test
    public void nextStartDropsAnUnfinishedDownloadAndKeepsAFinishedOne() throws Exception {
        driver = new AppDriver().startServer();
        SQLiteDatabase userInfo = QMDatabaseManagerImpl.getInstance(app)
                .getQMDatabase(new QMDBContext("dj16container", "en_US"), "UserInfoDB");
        File unfinished = downloadedEvent(userInfo, "dj-global-summit");
        File finished = downloadedEvent(userInfo, "dj-tech-forum");
        // Download state is recorded per event; the expectations below tie the in-progress mark to
        // the purge and the ready mark to keeping the event.
        QuickEventDownloadStateManager state = new QuickEventDownloadStateManager(app);
        state.markInProgress(new QMContext("dj-global-summit"), "");
        state.markReady(new QMContext("dj-tech-forum"), "");

        driver.launch();
        // Taken after launch but before the flow activity starts, so any stamp the flow writes
        // while running is at or above it. For example, a start at 1000 ms accepts a stamp of 1003
        // and rejects 999.
        long flowStartedAt = System.currentTimeMillis();
        AppStartupFlowActivity flow = (AppStartupFlowActivity) driver.start(driver.nextStartedActivity());
        driver.settle();

        // A value of 0 rather than a missing row shows the purge deactivated the event's row
        // instead of deleting it; a missing row would fail inside isActive instead.
        assertEquals(0, isActive(userInfo, "dj-global-summit"));
        assertFalse(unfinished.exists());
        assertEquals(1, isActive(userInfo, "dj-tech-forum"));
        assertTrue(finished.exists());
        SQLiteDatabase snapApp = QMDatabaseManagerImpl.getInstance(app)
                .getQMDatabase(new QMDBContext("dj16container", "en_US"), "SnapAppDB");
        // The stamp lives in the container's SnapAppDB, not in UserInfoDB, and is stored as text
        // holding a millisecond count.
        Cursor stamp = snapApp.query("ContainerSettings", new String[] {"settingValue"}, "settingKey = ?",
                new String[] {"lastContainerDataUpdate"}, null, null, null);
        assertTrue(stamp.moveToFirst());
        assertTrue(Long.parseLong(stamp.getString(0)) >= flowStartedAt);
        stamp.close();
    }

    /** A row in My Events and a file in the event's folder; returns the file. */
    private File downloadedEvent(SQLiteDatabase userInfo, String appId) throws Exception {
        ContentValues row = new ContentValues();
        row.put("appId", appId);
        row.put("name", appId);
        row.put("startDate", "2016-05-10");
        row.put("endDate", "2016-05-11");
        userInfo.insert("MyQuickEvents", null, row);
        File file = new QMFileManagerCore(app).getFile(new QMContext(appId),
                QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "QuickEvent.xml");
        Files.write(file.toPath(), "<quickEvent/>".getBytes("UTF-8"));
        return file;
    }

    /**
     * Fails with the appId as the message when no row matches, so a deleted row is reported apart
     * from an inactive one; the cursor is closed in finally on both paths.
     */
    private static int isActive(SQLiteDatabase userInfo, String appId) {
        Cursor c = userInfo.query("MyQuickEvents", new String[] {"isActive"}, "appId = ?",
                new String[] {appId}, null, null, null);
        try {
            assertTrue(appId, c.moveToFirst());
            return c.getInt(0);
        } finally {
            c.close();
        }
    }
}
