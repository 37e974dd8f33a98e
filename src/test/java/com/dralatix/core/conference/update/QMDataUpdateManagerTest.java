/*
 * Runs the container's data update for en_US against a local server started before each test, and
 * checks the outcome event and what lands in the container's SnapAppDB. update() subscribes a
 * receiver to the event bus, triggers the update, and settles the driver until an outcome for this
 * database context arrives or 20 seconds pass. storedEvents() then reads the QuickEvents rows
 * back. statusCheck() queries the server directly through a network helper injected from the
 * container. One test edits the server's store between updates, and another stops the server to
 * force a failure.
 */
package com.dralatix.core.conference.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.AppDriver;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelperImpl;
import com.dralatix.core.conference.update.service.QMDataUpdateStatusCheckResponse;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeMap;

/**
 * The container's data update (QMDataUpdateManager over DataUpdateNetworkHelperImpl's
 * getStatus and getDeltaDb) against the stand-in back end.
 */
@RunWith(RobolectricTestRunner.class)
public class QMDataUpdateManagerTest {

    private static final String LOCALE = "en_US";

    private final Application app = RuntimeEnvironment.getApplication();
    private AppDriver driver;
    private QMContainerQuickEvent container;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
        // Loads the container event, so that getContainerQuickEvent on the next line has one to
        // return.
        QMMultiEventManagerImpl.getInstance().loadContainerQuickEvent(app);
        container = QMMultiEventManagerImpl.getInstance().getContainerQuickEvent();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void anUpdateStoresExactlyTheStoresEventsInSnapAppDB() {
        assertEquals(OnDataUpdateCompleteEvent.class, update());

        Map<String, String> expected = new TreeMap<>();
        expected.put("dj-global-summit", "Global Markets Summit");
        expected.put("dj-tech-forum", "Technology Forum");
        expected.put("dj-wealth-conference", "Wealth Management Conference");
        // Comparing whole maps checks both ids and names and rules out any extra stored rows.
        assertEquals(expected, storedEvents());
    }

    @Test
    public void aSecondUpdateBringsOnlyWhatChangedSinceTheLastOne() throws Exception {
        update();
        // Straight after an update, the server reports no newer data and a current version.
        QMDataUpdateStatusCheckResponse status = statusCheck();
        assertFalse("nothing newer on the server", status.dataData.updateAvailable);
        assertEquals("current", status.versionData.status);

        // With nothing newer, a second update ends in NotFound and leaves the three rows as they
        // were.
        assertEquals(OnDataUpdateNotFoundEvent.class, update());
        assertEquals(3, storedEvents().size());

        // The server changes one event after the device's update: a newer @updated than any before.
        JsonObject store = driver.readStore();
        // Walks the server's store down to the first QuickEvents row of the container's SnapAppDB.
        JsonObject row = store.getAsJsonObject("apps").getAsJsonObject("dj16container")
                .getAsJsonObject("databases").getAsJsonObject("SnapAppDB").getAsJsonArray("QuickEvents")
                .get(0).getAsJsonObject();
        // Raising @updated above every earlier value is what makes the status count this one row
        // as changed, giving a rowCount of 1.
        row.addProperty("@updated", 1709251200000L);
        row.addProperty("name", "Global Markets Summit 2016");
        driver.writeStore(store);

        status = statusCheck();
        assertTrue(status.dataData.updateAvailable);
        assertEquals(1, status.dataData.rowCount);
        assertEquals(OnDataUpdateCompleteEvent.class, update());
        Map<String, String> events = storedEvents();
        // Still three rows: the changed row keeps its appId and only its name is replaced.
        assertEquals(3, events.size());
        assertEquals("Global Markets Summit 2016", events.get("dj-global-summit"));
    }

    @Test
    public void aServerErrorFailsTheUpdateAndStoresNothing() {
        // With the server stopped before the update, the update's requests cannot reach it;
        // tearDown's later stop call runs on the already stopped driver.
        driver.stop();

        assertEquals(OnDataUpdateFailedEvent.class, update());
        // The failed update leaves no rows behind.
        assertTrue(storedEvents().isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** Runs a data update of the container's en_US data and returns the kind of its outcome. */
    private Class<?> update() {
        final QMDBContext dbContext = new QMDBContext(container.getAppId(), LOCALE);
        // A one-slot array holds the outcome because the anonymous receiver can only write through
        // an effectively final local.
        final Object[] outcome = new Object[1];
        // One subscriber per possible outcome; each hands its event and database context to take,
        // and the last matching event wins.
        Object receiver = new Object() {
            @Subscribe public void complete(OnDataUpdateCompleteEvent e) { take(e.qmContext, e); }
            @Subscribe public void notFound(OnDataUpdateNotFoundEvent e) { take(e.qmContext, e); }
            @Subscribe public void failed(OnDataUpdateFailedEvent e) { take(e.qmContext, e); }
            @Subscribe public void cancelled(OnDataUpdateCancelledEvent e) { take(e.qmContext, e); }

            private void take(QMDBContext context, Object event) {
                // The context filter ignores outcomes posted for other apps or locales on the
                // shared bus.
                if (dbContext.equals(context)) {
                    outcome[0] = event;
                }
            }
        };
        QMEventBus.getInstance().register(receiver);
        try {
            container.getDataUpdateManager().triggerUpdate(LOCALE);
            // Polls with settle so posted work can run. If no outcome arrives within 20 seconds
            // the method returns null, which fails any class comparison in the tests.
            long deadline = System.currentTimeMillis() + 20_000;
            while (outcome[0] == null && System.currentTimeMillis() < deadline) {
                driver.settle();
            }
        } finally {
            // Unregistering in finally keeps this receiver from catching events after the method
            // returns, even when triggering throws.
            QMEventBus.getInstance().unregister(receiver);
        }
        return outcome[0] == null ? null : outcome[0].getClass();
    }

    private QMDataUpdateStatusCheckResponse statusCheck() throws Exception {
        DataUpdateNetworkHelperImpl networkHelper = new DataUpdateNetworkHelperImpl(container);
        // The helper gets the container's dependencies injected before it is used.
        container.inject(networkHelper);
        return networkHelper.checkStatus(LOCALE);
    }

    /** appId → name of the QuickEvents rows of the container's en_US SnapAppDB. */
    private Map<String, String> storedEvents() {
        SQLiteDatabase db = QMDatabaseManagerImpl.getInstance(app)
                .getQMDatabase(new QMDBContext(container.getAppId(), LOCALE), "SnapAppDB");
        Map<String, String> events = new TreeMap<>();
        // The cursor is closed by try-with-resources, and the TreeMap keeps the result sorted by
        // appId.
        try (Cursor cursor = db.rawQuery("SELECT appId, name FROM QuickEvents", null)) {
            while (cursor.moveToNext()) {
                events.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return events;
    }
}
