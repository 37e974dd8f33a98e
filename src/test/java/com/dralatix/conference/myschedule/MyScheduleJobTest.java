/*
 * Checks My Schedule in two UI scenarios, each on a new driver and server. The tests act through
 * ContentSteps and then read the server's store to see what the app sent. They also write rows
 * into the store, as another device would, and check that the app picks them up when My Schedule
 * is opened. entry looks up the server row of user c-a1 for one session. marker finds the image in
 * a list row that shows whether the session is in My Schedule.
 */
package com.dralatix.conference.myschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dralatix.AppDriver;
import com.dralatix.conference.events.ContentSteps;
import com.dralatix.dowjones16.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A logged-on user adds a session to My Schedule from its row's menu (the server hears of it),
 * My Schedule lists it together with what the server holds for the user, and a row's menu there
 * removes it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MyScheduleJobTest {
    private AppDriver driver;
    private ContentSteps steps;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
        steps = new ContentSteps(driver);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void addFromTheSessionsListSyncAndRemoveFromMySchedule() throws Exception {
        Activity main = driver.enterEvent(ContentSteps.EVENT);
        steps.logOn(main, "c-a1");
        steps.menu(main, "Sessions");
        // Adding from the row's menu reaches the server at once: the store's entry for c-s3 is
        // active right after the call. The row's marker image is visible as well.
        steps.rowMenu(main, "Equity outlook", "Add to My Schedule");
        assertEquals(1, entry("c-s3").get("isActive").getAsInt());
        assertTrue("the row shows it is in My Schedule", marker(main, "Equity outlook").getVisibility() == View.VISIBLE);

        // Another device of the same user added a session: the server holds it.
        JsonObject store = driver.readStore();
        // The row is filled for c-s4 and user c-a1, with both the string qmActive and the numeric
        // isActive set to active, and @updated set to the current time.
        JsonObject other = new JsonObject();
        other.addProperty("myScheduleId", "ms-other");
        other.addProperty("objectId", "c-s4");
        other.addProperty("objectType", "Events");
        other.addProperty("attendeeId", "c-a1");
        other.addProperty("qmActive", "1");
        other.addProperty("isActive", 1);
        other.addProperty("@updated", System.currentTimeMillis());
        ContentSteps.app(store).getAsJsonObject("content").getAsJsonArray("mySchedule").add(other);
        driver.writeStore(store);

        steps.menu(main, "My Schedule");
        // Waiting for the server-only title shows that the fetch happened. The locally added
        // session must be listed beside it, and a session never added must stay out.
        List<String> texts = steps.awaitText(main, "Digital assets");
        assertTrue(texts.toString(), texts.contains("Equity outlook"));
        assertFalse(texts.toString(), texts.contains("Opening keynote"));

        steps.rowMenu(main, "Equity outlook", "Remove from My Schedule");
        // Removal keeps the server row and sets its isActive to 0, which is why entry still finds
        // it.
        assertEquals(0, entry("c-s3").get("isActive").getAsInt());
        // The row leaves the list later than the server call, so time is advanced in 200 ms steps,
        // at most 20, until the title is gone. The other entry must still be listed afterwards.
        for (int i = 0; i < 20 && AppDriver.visibleTexts(main).contains("Equity outlook"); i++) {
            driver.passTime(200);
        }
        texts = AppDriver.visibleTexts(main);
        assertFalse(texts.toString(), texts.contains("Equity outlook"));
        assertTrue(texts.toString(), texts.contains("Digital assets"));
    }

    @Test
    public void sessionsFetchedIntoMyScheduleShowTheirStatusInTheSessionsList() throws Exception {
        Activity main = driver.enterEvent(ContentSteps.EVENT);
        steps.logOn(main, "c-a1");
        steps.menu(main, "Sessions");
        steps.rowMenu(main, "Equity outlook", "Add to My Schedule");
        steps.awaitText(main, "Digital assets");

        // Another device of the same user removed that session and added another.
        JsonObject store = driver.readStore();
        JsonArray entries = ContentSteps.app(store).getAsJsonObject("content").getAsJsonArray("mySchedule");
        // The first row is taken as the one just added for c-s3 and is marked inactive in both
        // fields. Its deep copy becomes the added row, so the copy keeps attendeeId and
        // objectType, and only its id, objectId and active fields change.
        JsonObject removed = entries.get(0).getAsJsonObject();
        removed.addProperty("qmActive", "0");
        removed.addProperty("isActive", 0);
        JsonObject added = removed.deepCopy();
        added.addProperty("myScheduleId", "ms-other");
        added.addProperty("objectId", "c-s4");
        added.addProperty("qmActive", "1");
        added.addProperty("isActive", 1);
        entries.add(added);
        driver.writeStore(store);

        // Opening My Schedule fetches the server's rows. The Sessions list must then show the
        // fetched status in each row's marker, not the state the device set before.
        steps.menu(main, "My Schedule");
        steps.awaitText(main, "Digital assets");
        steps.menu(main, "Sessions");
        steps.awaitText(main, "Opening keynote");
        assertTrue("the fetched session shows it is in My Schedule", marker(main, "Digital assets").getVisibility() == View.VISIBLE);
        assertFalse("the session removed elsewhere shows it is not", marker(main, "Equity outlook").getVisibility() == View.VISIBLE);
        // Removing an entry that reached the device only through the fetch uses the same row menu
        // as a local one.
        steps.rowMenu(main, "Digital assets", "Remove from My Schedule");
    }

    /**
     * Reads the store anew on each call and returns the first mySchedule row that matches both
     * objectId and attendeeId c-a1. With no match, the test fails and the message holds the whole
     * array.
     */
    private JsonObject entry(String eventId) throws Exception {
        JsonArray entries = ContentSteps.app(driver.readStore()).getAsJsonObject("content").getAsJsonArray("mySchedule");
        for (JsonElement entry : entries) {
            JsonObject row = entry.getAsJsonObject();
            if (eventId.equals(row.get("objectId").getAsString()) && "c-a1".equals(row.get("attendeeId").getAsString())) {
                return row;
            }
        }
        throw new AssertionError("the server has no My Schedule entry for " + eventId + ": " + entries);
    }

    /**
     * Finds the view that shows the row text, then climbs its parents until one contains a
     * topRightImage. The first such ancestor is taken, so the image found belongs to that row and
     * not to another one.
     */
    private static View marker(Activity activity, String rowText) {
        View row = AppDriver.findText(activity.getWindow().getDecorView(), rowText);
        while (row.findViewById(R.id.topRightImage) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.topRightImage);
    }
}
