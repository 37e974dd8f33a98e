package com.dralatix.conference.documents;

import static com.dralatix.conference.documents.DocumentScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.dralatix.AppDriver;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.exhibitorfiles.QMExhibitorFilesComponent;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.quickstart.configuration.QMCallback;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the documents jobs rest on, worked through the components of the entered event with
 * the stand-in up: the download-all queue, and unlocking exhibitor documents by code.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentRulesTest {
    private AppDriver driver;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Every download's progress tags, in the order the bus reports them. */
    public static class ProgressLog {
        final List<String> tags = new ArrayList<>();

        @Subscribe
        public void onProgress(QMOnFileDownloadProgressUpdateEvent event) {
            if (tags.isEmpty() || !tags.get(tags.size() - 1).equals(event.tag)) {
                tags.add(event.tag);
            }
        }
    }

    @Test
    public void downloadAllQueuesTheUncachedOnesAndFetchesThemOneByOne_aFailureIsSkipped_cancelKeepsNothing() throws Exception {
        JsonObject store = driver.readStore();
        JsonObject files = store.getAsJsonObject("apps").getAsJsonObject("dj-global-summit").getAsJsonObject("files");
        // The outlook's file is missing on the server for now.
        JsonElement outlookFile = files.remove("market-outlook.pdf");
        driver.writeStore(store);
        main = driver.enterEvent("Global Markets Summit");
        openFromMenu(driver, main, "Documents");
        setNetwork(ConnectivityManager.TYPE_WIFI);
        QMDocumentsComponent documents = (QMDocumentsComponent) currentEvent().getQMComponentsByKey().get("documents");
        QMDocument outlook = documents.getDocumentDAO().init("d1");
        QMDocument guidelines = documents.getDocumentDAO().init("d3");
        // The others (the programme...) are downloaded already.
        Cursor list = documents.getListData(main);
        while (list.moveToNext()) {
            QMDocument other = documents.getDocumentDAO().init(list);
            if (other.getId() != outlook.getId() && other.getId() != guidelines.getId()) {
                File copy = new File(documents.getCachedDocumentPath(main, other.getDocumentUrl()));
                copy.getParentFile().mkdirs();
                assertTrue(copy.createNewFile());
            }
        }
        list.close();

        ProgressLog log = new ProgressLog();
        QMEventBus.getInstance().register(log);
        documents.startDownloadAll(main);
        // Queued in list order, without the cached one; while it runs no detail opens.
        assertEquals(Arrays.asList(outlook.getId(), guidelines.getId()), new ArrayList<>(documents.getDownloadAllList()));
        assertNull(documents.getDetailIntent(main, outlook));
        driver.settle();
        // The outlook came first and alone; its failure is passed over and the guidelines follow.
        assertEquals(Arrays.asList(documents.getDocumentNotificationTag(outlook), documents.getDocumentNotificationTag(guidelines)), log.tags);
        assertTrue(documents.getDownloadAllList().isEmpty());
        assertNull(documents.getCachedDocument(main, outlook));
        assertNotNull(documents.getCachedDocument(main, guidelines));
        assertNotNull(documents.getDetailIntent(main, outlook));

        // Cancelled while the outlook is on its way: the queue empties, its copy is not kept and
        // the guidelines are not fetched.
        files.add("market-outlook.pdf", outlookFile);
        driver.writeStore(store);
        assertTrue(new File(documents.getCachedDocumentPath(main, guidelines.getDocumentUrl())).delete());
        documents.startDownloadAll(main);
        documents.cancelDownloadAll(main);
        assertTrue(documents.getDownloadAllList().isEmpty());
        driver.settle();
        assertNull(documents.getCachedDocument(main, outlook));
        assertNull(documents.getCachedDocument(main, guidelines));
        QMEventBus.getInstance().unregister(log);
    }

    /** What an unlock or fetch reported. */
    private static class Outcome implements QMCallback<Boolean> {
        Boolean result;
        Exception error;

        @Override
        public void done(Boolean result, Exception error) {
            this.result = result;
            this.error = error;
        }
    }

    @Test
    public void unlockCodes_rightDuplicateWrongAndAlreadyStored_fetchSendsTheLastUnlockTime() throws Exception {
        main = driver.enterEvent("Global Markets Summit");
        logOn(driver, "a1");
        QMExhibitorFilesComponent files = (QMExhibitorFilesComponent) currentEvent().getQMComponentsByKey().get("exhibitor-files");

        // Right code: the exhibitor's two documents are stored for the attendee, none was there before.
        Outcome right = unlock(files, "BANK2027", "a1");
        assertEquals(Boolean.FALSE, right.result);
        assertNull(right.error);
        assertEquals(Arrays.asList("Example Bank Research Pack", "Example Bank Rates Brief"), storedTitles(files));
        assertTrue(files.hasAnyExhibitorDocuments("e1"));
        assertFalse(files.hasAnyExhibitorDocuments("e2"));

        // The same code again: the server says duplicate; a wrong code: the server refuses it.
        assertEquals("ALERT_DUPLICATE_EXHIBITOR_FILE_MESSAGE", serverMessage(unlock(files, "BANK2027", "a1")));
        assertEquals("ALERT_INVALID_CODE", serverMessage(unlock(files, "NOPE", "a1")));

        // Another attendee on this device: new to the server, but the documents are stored already.
        logOn(driver, "a2");
        Outcome stored = unlock(files, "BANK2027", "a2");
        assertEquals(Boolean.TRUE, stored.result);
        assertNull(stored.error);

        // Fetch: the first sends 0 and gets every document unlocked; the unlock time is kept and
        // sent next time, which brings only documents unlocked after it.
        logOn(driver, "a1");
        JsonObject store = driver.readStore();
        long bankUnlock = exhibitorDocument(store, "x1").getAsJsonObject("@unlockedBy").get("a1").getAsLong();
        Outcome fetched = fetch(files, "a1");
        assertEquals(Boolean.TRUE, fetched.result);
        assertEquals(bankUnlock, currentEvent().getLastServerUpdateDAO().getLastServerUpdate("a1a1", "ExhibitorFiles", null));
        exhibitorDocument(store, "x3").getAsJsonObject("@unlockedBy").addProperty("a1", bankUnlock + 1000);
        driver.writeStore(store);
        assertEquals(Boolean.TRUE, fetch(files, "a1").result);
        assertEquals(Arrays.asList("Example Bank Research Pack", "Example Bank Rates Brief", "Acme Data Sheet"), storedTitles(files));
        assertEquals(bankUnlock + 1000, currentEvent().getLastServerUpdateDAO().getLastServerUpdate("a1a1", "ExhibitorFiles", null));
    }

    private Outcome unlock(QMExhibitorFilesComponent files, String code, String attendeeId) {
        Outcome outcome = new Outcome();
        files.unlockDocuments(main, code, attendeeId, outcome);
        driver.settle();
        return outcome;
    }

    private Outcome fetch(QMExhibitorFilesComponent files, String attendeeId) {
        Outcome outcome = new Outcome();
        files.getUnlockedDocuments(main, attendeeId, outcome);
        driver.settle();
        return outcome;
    }

    private static String serverMessage(Outcome outcome) {
        assertTrue(String.valueOf(outcome.error), outcome.error instanceof NetworkManagerException);
        return ((NetworkManagerException) outcome.error).getResponseData();
    }

    private static List<String> storedTitles(QMExhibitorFilesComponent files) {
        List<String> titles = new ArrayList<>();
        Cursor cursor = files.getExhibitorDocumentDAO().getListingData();
        try {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(cursor.getColumnIndex("title")));
            }
        } finally {
            cursor.close();
        }
        return titles;
    }

    private static JsonObject exhibitorDocument(JsonObject store, String documentId) {
        for (JsonElement row : store.getAsJsonObject("apps").getAsJsonObject("dj-global-summit").getAsJsonArray("exhibitorDocuments")) {
            if (documentId.equals(row.getAsJsonObject().get("documentId").getAsString())) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no exhibitor document " + documentId);
    }
}
