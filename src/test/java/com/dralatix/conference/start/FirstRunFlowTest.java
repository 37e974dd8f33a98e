/*
 * Robolectric tests that drive the app from launch to the container home against a server started
 * through AppDriver, whose data is a JSON store. The first test follows whatever activities the
 * app requests and answers the language and disclaimer screens. It then compares the home's tab
 * bar and list with event names read straight from the store file. The second test edits the store
 * through the driver and zeroes the container's last-update time so a tab switch fetches again,
 * then waits for the new event. Each test assigns the shared driver field, and stopServer stops it
 * afterwards.
 */
package com.dralatix.conference.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dralatix.AppDriver;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * On a first run the app goes from the launcher through the language choice and the
 * container disclaimer to the container home, which shows its bar (My Events, Search, Settings)
 * and lists the events of the container that the stand-in back end holds; its lists show what a
 * later data update stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class FirstRunFlowTest {
    /**
     * Relative path, so it resolves against the working directory of the test run;
     * containerEventNames reads this file directly from disk.
     */
    private static final String STORE = "stubs/backend/sample-store.json";
    /**
     * Key under "apps" in the store for the container app; both tests use it to reach the
     * container's databases.
     */
    private static final String CONTAINER_APP_ID = "dj16container";
    /**
     * Upper bound in milliseconds (30 s) for each wait on a started activity and for the list poll
     * in waitForListedTexts.
     */
    private static final long WAIT_MILLIS = 30_000;

    /**
     * Assigned inside each test, so it stays null when a test throws before creating it.
     */
    private AppDriver driver;

    @After
    public void stopServer() {
        // The driver is null when the test failed before assigning it, and then there is no server
        // to stop.
        if (driver != null) {
            driver.stop();
        }
    }

    @Test
    public void firstRunOpensContainerHomeWithServerEvents() throws Exception {
        // The server is started before the app is launched.
        driver = new AppDriver().startServer();
        driver.launch();
        // Returns only once the home activity is running, or fails after ten startup steps.
        Activity home = followStartupToHome();

        // The tabs are compared as an ordered list, so a reordered bar fails as well as a missing
        // tab.
        assertEquals(Arrays.asList("My Events", "Search", "Settings"),
                texts(home.findViewById(R.id.horizontalListLayout)));
        // Polls because the events can appear after the home first draws. The wait returns without
        // throwing, so a missing name is reported below together with the whole list.
        List<String> listed = waitForListedTexts(home, containerEventNames());
        for (String name : containerEventNames()) {
            assertTrue(name + " is listed in " + listed, listed.contains(name));
        }
        assertNotNull(AppDriver.saveScreen(home, "home"));
    }

    @Test
    public void anEventTheServerAddsShowsInSearchOnceATabSwitchFetchedIt() throws Exception {
        driver = new AppDriver().startServer();
        ContainerMainFragmentActivity home = driver.toContainerHome();
        // Waits for the first load to show an event, so the edit below cannot be picked up by that
        // initial fetch.
        driver.waitForText(home, "Global Markets Summit");
        JsonObject store = driver.readStore();
        // Follows apps, the container, databases, SnapAppDB and QuickEvents inside the store; the
        // array is changed in place and the whole store is written back.
        JsonArray events = store.getAsJsonObject("apps").getAsJsonObject(CONTAINER_APP_ID)
                .getAsJsonObject("databases").getAsJsonObject("SnapAppDB").getAsJsonArray("QuickEvents");
        // Copies the first row so the new event has all its fields, then overrides the update
        // time, app id and name; deepCopy leaves the original row unchanged.
        JsonObject added = events.get(0).getAsJsonObject().deepCopy();
        added.addProperty("@updated", System.currentTimeMillis());
        added.addProperty("appId", "dj-retail-day");
        added.addProperty("name", "Retail Banking Day");
        // Appends rather than replaces, so the earlier events stay in the table.
        events.add(added);
        driver.writeStore(store);
        // The poll interval has passed since the container's data were fetched.
        ((QMContainerComponent) QMMultiEventManagerImpl.getInstance().getContainerQuickEvent().getQMComponentsByName()
                .get(QMContainerComponent.getComponentName())).getSnapSettingsDAO()
                .setLongValue(ContainerMainFragmentActivity.LAST_CONTAINER_DATA_UPDATE, 0);

        // Switching away and back to Search is the tab switch that makes the home fetch again now
        // that its stored update time is 0.
        driver.clickText(home, "My Events");
        driver.clickText(home, "Search");

        // Passes once the added event's name shows on the home.
        driver.waitForText(home, "Retail Banking Day");
    }

    /**
     * Starts each activity the app asks for, answering the language choice (first language) and
     * the disclaimer (accept), until the container home is up.
     */
    private Activity followStartupToHome() {
        // Follows at most ten started activities, handling one activity the app asked for on each
        // pass.
        for (int step = 0; step < 10; step++) {
            Intent next = driver.awaitStartedActivity(WAIT_MILLIS);
            // A null intent means nothing was started within WAIT_MILLIS.
            assertNotNull("the app started no further activity after step " + step, next);
            Activity activity = driver.start(next);
            if (activity instanceof ContainerMainFragmentActivity) {
                // The home must still be running when it is reached, not finishing straight away.
                assertFalse(activity.isFinishing());
                return activity;
            }
            if (activity instanceof ContainerLanguagesFragmentActivity) {
                ListView languages = activity.findViewById(R.id.languagesListView);
                // Clicks the first row by view, position and id, as a tap on it would.
                languages.performItemClick(languages.getChildAt(0), 0, languages.getItemIdAtPosition(0));
                // Runs the work the click queued before the screen is checked for finishing.
                driver.settle();
            } else if (activity instanceof DisclaimerDetailsFragmentActivity) {
                activity.findViewById(R.id.disclaimerAcceptButton).performClick();
                driver.settle();
            }
            // A screen that finished after its answer goes back to the activity that started it,
            // which can then start the next step.
            if (activity.isFinishing()) {
                driver.returnToParent(activity);
            }
        }
        // Ten steps passed without reaching the home.
        throw new AssertionError("the container home did not open");
    }

    /** The texts on the home once its list shows all the expected texts, or after the wait. */
    private List<String> waitForListedTexts(Activity home, List<String> expected) throws InterruptedException {
        long deadline = System.currentTimeMillis() + WAIT_MILLIS;
        List<String> listed = texts(home.findViewById(android.R.id.list));
        // Re-reads until every expected name is present or the deadline passes; with 30 000 ms and
        // 100 ms sleeps, that is about 300 retries at most.
        while (!listed.containsAll(expected) && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            // Lets queued UI work run so the list can pick up newly arrived data.
            driver.settle();
            listed = texts(home.findViewById(android.R.id.list));
        }
        return listed;
    }

    /** Names of the container's events in the stand-in server's store. */
    private static List<String> containerEventNames() throws Exception {
        // Reads the whole store as UTF-8 and picks the container app's object.
        JSONObject container = new JSONObject(new String(Files.readAllBytes(Paths.get(STORE)), StandardCharsets.UTF_8))
                .getJSONObject("apps").getJSONObject(CONTAINER_APP_ID);
        // containerEvents names the database and table that hold the events, so the names are read
        // from wherever the store points.
        JSONObject where = container.getJSONObject("containerEvents");
        JSONArray rows = container.getJSONObject("databases").getJSONObject(where.getString("database"))
                .getJSONArray(where.getString("table"));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            names.add(rows.getJSONObject(i).getString("name"));
        }
        // An empty event list would let the listing check pass with nothing to find, so it fails
        // here instead.
        assertFalse("the store lists no container events", names.isEmpty());
        return names;
    }

    private static List<String> texts(View view) {
        // Fails with a clear assertion when the id is not present on the screen.
        assertNotNull(view);
        return AppDriver.visibleTexts(view);
    }
}
