/*
 * Runs one end-to-end pass from the container home against AppDriver's server. Holding the header
 * opens the developer screen, whose export writes the container's configuration and database to
 * the external files folder. A QL line is then checked in the log files. Finally, an error log
 * sent while offline is checked to stay in the webservice cache table until a connectivity
 * broadcast reaches a running server. The test registers itself on QMEventBus so that onSent
 * collects QMCacheWebServiceSentEvent into sent, and keptRequests counts the queued rows. The
 * server is started before the test and stopped after it.
 */
package com.dralatix.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dralatix.AppDriver;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.core.tools.qplog.RPCLogNetworkHelperImpl;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.event.QMCacheWebServiceSentEvent;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.utility.IOUtility;
import com.dralatix.webservice.WebserviceCacheDBManagerImpl;
import com.google.gson.JsonArray;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * From the container home: the developer screen opened by holding the header exports the event (its
 * configuration and databases) and reports it; the app's log lines go to the daily log file;
 * an error log sent while the device is offline is kept and sent once it is
 * online again.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceToolsJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppDriver driver;
    /**
     * Filled by the bus callback and polled by the test thread until a send arrives or the
     * deadline passes.
     */
    private final List<QMCacheWebServiceSentEvent> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * An Otto subscriber, called only while the test is registered on QMEventBus, from just before
     * the online retry until the poll ends.
     */
    @Subscribe
    public void onSent(QMCacheWebServiceSentEvent event) {
        sent.add(event);
    }

    @Test
    public void developerExport_logFiles_anErrorLogSentOfflineGoesOutOnceOnline() throws Exception {
        ContainerMainFragmentActivity home = driver.toContainerHome();

        // Holding the header for more than 3 s opens the developer screen.
        View header = home.findViewById(R.id.snap_header);
        // The down and up events share this down time on the uptime clock, so that they form one
        // gesture.
        long down = SystemClock.uptimeMillis();
        header.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The app times the hold on the wall clock: the finger stays down for more than 3 s of it.
        long pressed = System.currentTimeMillis();
        // Waits on the real clock, just over the 3 s hold, since the app measures the hold with
        // wall time rather than event times.
        while (System.currentTimeMillis() - pressed <= 3100) {
            Thread.sleep(50);
        }
        header.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        Activity developer = driver.startNext(QMDeveloperSettingsFragmentActivity.class);
        developer.findViewById(R.id.developerExportButton).performClick();
        // Lets the export run to completion before the screen's message and the files are checked.
        driver.settle();
        assertTrue(AppDriver.visibleTexts(developer).contains("Event contents exported to the external files folder."));
        QMQuickEvent container = QMMultiEventManagerImpl.getInstance().getContainerQuickEvent();
        // The export folder is named after the container's appId followed by its short name, with
        // spaces removed.
        File export = new File(IOUtility.getExternalFilesDir(app), "DralaTix/"
                + (container.getAppId() + container.getAppShortName()).replace(" ", ""));
        // The export holds the event's configuration and its databases (here the events it found).
        assertTrue(new String(Files.readAllBytes(new File(export, "QuickEvent.xml").toPath()), StandardCharsets.UTF_8)
                .contains("<appId>" + container.getAppId() + "</appId>"));
        // Opens the exported database read-only and looks up dj-global-summit, showing that it is
        // a usable copy with the events the container found.
        android.database.sqlite.SQLiteDatabase events = android.database.sqlite.SQLiteDatabase.openDatabase(
                new File(export, "SnapAppDB.sqlite").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
        android.database.Cursor found = events.rawQuery("SELECT name FROM QuickEvents WHERE appId = ?", new String[] {"dj-global-summit"});
        assertTrue(found.moveToFirst());
        assertEquals("Global Markets Summit", found.getString(0));
        found.close();
        events.close();

        // Log lines go to the day's log file.
        String tag = "DeviceToolsJobsTest" + System.nanoTime();
        QL.tag(container.getQMContext(), tag).e("W7 check line");
        // Every file in the logs folder is read and joined, so the check does not depend on which
        // file is the day's.
        File[] logs = new File(IOUtility.getExternalFilesDir(app), "DralaTix/logs").listFiles();
        assertTrue(logs != null && logs.length > 0);
        String logText = "";
        for (File log : logs) {
            logText += new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(logText, logText.contains(tag) && logText.contains("W7 check line"));

        // The error log is sent while the device is offline: it is kept...
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Marks the active network as disconnected, so that the send has to be queued.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        RPCLogNetworkHelperImpl logHelper = new RPCLogNetworkHelperImpl(container, null);
        // The helper gets its dependencies from the container's graph before it sends.
        container.inject(logHelper);
        logHelper.sendLogMessages(new ArrayList<>(Collections.singletonList(
                new QMRPCLogBuilder("Events", "17", "The agenda did not load", "HTTP 500"))));
        driver.settle();
        // One queued row, and the server store has no errorLog yet: nothing reached the server.
        assertEquals(1, keptRequests());
        assertFalse(driver.readStore().getAsJsonObject("apps").getAsJsonObject(container.getAppId()).has("errorLog"));

        // ...and still kept when the device is online again but the first send finds no server...
        QMEventBus.getInstance().register(this);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        driver.serverDown();
        // A connectivity broadcast starts the retry of queued requests while the server is down.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        driver.settle();
        // Waits up to 10 s for each CacheWorker thread, so that the failed retry has finished
        // before the queue is counted.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("CacheWorker".equals(thread.getName())) {
                thread.join(10_000);
            }
        }
        assertEquals(1, keptRequests());
        driver.serverBack();

        // ...and sent at the next change of connection; the sent request is no longer kept.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Pumps the driver for up to 10 s until the sent event arrives.
        long deadline = System.currentTimeMillis() + 10_000;
        while (sent.isEmpty() && System.currentTimeMillis() < deadline) {
            driver.settle();
        }
        // Unregistered before the assertions, so the test leaves the bus even if one of them
        // fails.
        QMEventBus.getInstance().unregister(this);
        assertEquals(1, sent.size());
        assertEquals("logError", sent.get(0).method);
        assertEquals(0, keptRequests());
        // The server store now holds exactly one errorLog entry, with the message and component
        // given to QMRPCLogBuilder.
        JsonArray errorLog = driver.readStore().getAsJsonObject("apps").getAsJsonObject(container.getAppId()).getAsJsonArray("errorLog");
        assertEquals(1, errorLog.size());
        assertEquals("The agenda did not load", errorLog.get(0).getAsJsonObject().get("errorMessage").getAsString());
        assertEquals("Events", errorLog.get(0).getAsJsonObject().get("errorComponent").getAsString());
    }

    private int keptRequests() {
        // Counts every row of the cached-request table. The cursor is closed in finally, even if
        // getCount throws.
        android.database.Cursor rows = new WebserviceCacheDBManagerImpl(app).getDB()
                .query(WebserviceCacheDBManagerImpl.TABLE_CACHED_REQUEST, null, null, null, null, null, null);
        try {
            return rows.getCount();
        } finally {
            rows.close();
        }
    }
}
