package com.dralatix.conference.documents;

import static com.dralatix.conference.documents.DocumentScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dralatix.AppDriver;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * From the start, for a logged-on user (set up as the app keeps a log-on; the log-on by
 * RPC is the people area's): My Documents synced after log-on, its list and detail, adding and
 * removing, the e-mail of the links; exhibitor documents fetched and unlocked by code.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDocumentsJobTest {
    private static final String OUTLOOK = "Market Outlook 2027";
    private static final String PROGRAMME = "Summit Programme";
    private static final String GUIDELINES = "Speaker Guidelines";

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void myDocumentsSyncAddRemoveExportAndExhibitorFilesByCode() throws Exception {
        // The server holds the user's saved programme and guidelines, and one unlocked exhibitor file.
        JsonObject store = driver.readStore();
        JsonObject app = store.getAsJsonObject("apps").getAsJsonObject("dj-global-summit");
        for (String documentId : Arrays.asList("d2", "d3")) {
            JsonObject saved = new JsonObject();
            saved.addProperty("myFavoriteId", "a1-" + documentId);
            saved.addProperty("objectId", documentId);
            saved.addProperty("objectType", "Documents");
            saved.addProperty("attendeeId", "a1");
            saved.addProperty("qmActive", "1");
            saved.addProperty("isActive", 1);
            saved.addProperty("@updated", 1704067200000L);
            app.getAsJsonArray("myDocuments").add(saved);
        }
        exhibitorDocument(app, "x3").getAsJsonObject("@unlockedBy").addProperty("a1", 1704067200000L);
        driver.writeStore(store);

        Activity main = driver.enterEvent("Global Markets Summit");
        logOn(driver, "a1");

        // After log-on the refresh chain (log-on, then My Documents) fetches the user's documents.
        QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(currentEvent(),
                currentEvent().getQMComponentsByKey().get(QMLogonComponent.getComponentKey()));
        driver.settle();

        // My Documents lists them; a tap opens the detail, which offers to remove it.
        openFromMenu(driver, main, "My Documents");
        assertTrue(AppDriver.visibleTexts(main).containsAll(Arrays.asList(PROGRAMME, GUIDELINES)));
        assertFalse(AppDriver.visibleTexts(main).contains(OUTLOOK));
        driver.tapRow(main, PROGRAMME);
        Activity detail = driver.startNext(WidgetDetailsFragmentActivity.class);
        assertTrue(AppDriver.visibleTexts(detail).containsAll(Arrays.asList(PROGRAMME, "Remove from My Documents")));
        detail.finish();
        driver.returnToParent(detail);

        // Added from the document's detail, locally and on the server.
        openFromMenu(driver, main, "Documents");
        driver.tapRow(main, OUTLOOK);
        detail = driver.startNext(WidgetDetailsFragmentActivity.class);
        AppDriver.findText(detail.getWindow().getDecorView(), "Add to My Documents").performClick();
        driver.settle();
        assertTrue(AppDriver.visibleTexts(detail).contains("Remove from My Documents"));
        assertEquals("1", myDocument(driver, "d1").get("qmActive").getAsString());
        detail.finish();
        driver.returnToParent(detail);
        openFromMenu(driver, main, "My Documents");
        assertTrue(AppDriver.visibleTexts(main).containsAll(Arrays.asList(OUTLOOK, PROGRAMME, GUIDELINES)));

        // Export mails the titles and links of the shareable ones.
        tapToolbarItem(main, R.id.export);
        Intent chooser = driver.nextStartedActivity();
        String body = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        String files = driver.getServer().getBaseUrl() + "/api/dj-global-summit/files/";
        assertTrue(body, body.startsWith("Here are the documents from my briefcase:"));
        assertTrue(body, body.contains(OUTLOOK + "\n" + files + "market-outlook.pdf\n"));
        assertTrue(body, body.contains(PROGRAMME + "\n" + files + "programme.html\n"));
        assertFalse(body, body.contains(GUIDELINES));

        // Delete from a row's menu removes it from the list; Remove in the detail also on the server.
        assertEquals(Arrays.asList("Delete"), contextMenu(driver, main, GUIDELINES));
        clickInDialog(driver, "Delete");
        assertFalse(AppDriver.visibleTexts(main).contains(GUIDELINES));
        driver.tapRow(main, OUTLOOK);
        detail = driver.startNext(WidgetDetailsFragmentActivity.class);
        AppDriver.findText(detail.getWindow().getDecorView(), "Remove from My Documents").performClick();
        driver.settle();
        assertEquals("0", myDocument(driver, "d1").get("qmActive").getAsString());
        detail.finish();
        driver.returnToParent(detail);
        assertEquals(Arrays.asList(PROGRAMME), rowsOf(main, OUTLOOK, PROGRAMME, GUIDELINES));

        // The exhibitor files screen fetches the documents unlocked before.
        openFromMenu(driver, main, "Exhibitor Files");
        assertEquals(Arrays.asList("Acme Data Sheet"), rowsOf(main, "Acme Data Sheet", "Example Bank Research Pack", "Example Bank Rates Brief"));

        // A right code unlocks its documents; the same code again is a duplicate; a wrong one is refused.
        submitCode(main, "BANK2027");
        assertEquals("The file is unlocked and added to your documents.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Acme Data Sheet", "Example Bank Research Pack", "Example Bank Rates Brief"),
                rowsOf(main, "Acme Data Sheet", "Example Bank Research Pack", "Example Bank Rates Brief"));
        submitCode(main, "BANK2027");
        assertEquals("You have already unlocked this file.", ShadowToast.getTextOfLatestToast());
        submitCode(main, "NOPE");
        assertEquals("This code is not valid.", ShadowToast.getTextOfLatestToast());
    }

    private void submitCode(Activity main, String code) {
        ((android.widget.EditText) main.findViewById(R.id.exhibitorFileCode)).setText(code);
        main.findViewById(R.id.exhibitorFileSubmit).performClick();
        driver.settle();
    }

    /** Those of the titles that the screen shows, in the order given. */
    private static java.util.List<String> rowsOf(Activity activity, String... titles) {
        java.util.List<String> shown = new java.util.ArrayList<>(Arrays.asList(titles));
        shown.retainAll(AppDriver.visibleTexts(activity));
        return shown;
    }

    private static JsonObject exhibitorDocument(JsonObject app, String documentId) {
        for (JsonElement row : app.getAsJsonArray("exhibitorDocuments")) {
            if (documentId.equals(row.getAsJsonObject().get("documentId").getAsString())) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no exhibitor document " + documentId);
    }

    /** The server's My Documents row of a1 for the document. */
    private static JsonObject myDocument(AppDriver driver, String documentId) throws java.io.IOException {
        JsonArray rows = driver.readStore().getAsJsonObject("apps").getAsJsonObject("dj-global-summit").getAsJsonArray("myDocuments");
        for (JsonElement row : rows) {
            JsonObject saved = row.getAsJsonObject();
            if ("a1".equals(saved.get("attendeeId").getAsString()) && documentId.equals(saved.get("objectId").getAsString())) {
                return saved;
            }
        }
        throw new AssertionError("a1 never saved " + documentId);
    }
}
