package com.dralatix.conference.myschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dralatix.AppDriver;
import com.dralatix.conference.events.ContentSteps;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import backend.StandInServer;

/**
 * The rules of My Schedule changes: a read-only schedule refuses them with its message; offline, a
 * change stays on the device with the "cached" message and reaches the server once it can be
 * reached again (before the next fetch).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MyScheduleRulesTest {
    private AppDriver driver;
    private ContentSteps steps;
    private StandInServer again;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
        steps = new ContentSteps(driver);
    }

    @After
    public void tearDown() {
        if (again != null) {
            again.stop();
        }
    }

    @Test
    public void readOnlyRefusesAndOfflineKeepsTheChangeUntilTheServerAnswers() throws Exception {
        JsonObject store = driver.readStore();
        for (JsonElement component : ContentSteps.app(store).getAsJsonObject("configuration").getAsJsonArray("components")) {
            if ("summit-myschedule".equals(component.getAsJsonObject().get("id").getAsString())) {
                JsonObject fields = new JsonObject();
                fields.addProperty("readOnly", "true");
                component.getAsJsonObject().add("fields", fields);
            }
        }
        driver.writeStore(store);
        Activity main = driver.enterEvent(ContentSteps.EVENT);
        steps.logOn(main, "c-a1", "c-token-rules");
        steps.menu(main, "Sessions");

        steps.rowMenu(main, "Equity outlook", "Add to My Schedule");
        assertEquals("My Schedule cannot be changed.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ContentSteps.app(driver.readStore()).getAsJsonObject("content").getAsJsonArray("mySchedule").size());

        // The schedule becomes changeable; then the server cannot be reached.
        ((QMMyScheduleComponent) ((QMToolbarFragmentActivity) main).getQMQuickEvent().getQMComponentsByKey().get("my-schedule"))
                .getFields().put("readOnly", "false");
        int port = driver.getServer().getPort();
        Path offlineStore = Files.createTempFile("store", ".json");
        Files.write(offlineStore, driver.readStore().toString().getBytes(StandardCharsets.UTF_8));
        driver.stop();
        steps.rowMenu(main, "Digital assets", "Add to My Schedule");
        assertEquals("You are offline. Your change will be sent when you are back online.", ShadowToast.getTextOfLatestToast());
        steps.menu(main, "My Schedule");
        steps.awaitText(main, "Digital assets");

        // Back online: opening My Schedule sends the kept change before it fetches.
        again = StandInServer.start(offlineStore, port);
        steps.menu(main, "Sessions");
        steps.menu(main, "My Schedule");
        steps.awaitText(main, "Digital assets");
        JsonObject content = new com.google.gson.JsonParser().parse(new String(Files.readAllBytes(offlineStore), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("apps").getAsJsonObject(ContentSteps.APP_ID).getAsJsonObject("content");
        assertEquals(content.toString(), 1, content.getAsJsonArray("mySchedule").size());
        JsonObject entry = content.getAsJsonArray("mySchedule").get(0).getAsJsonObject();
        assertEquals("c-s4", entry.get("objectId").getAsString());
        assertEquals(1, entry.get("isActive").getAsInt());
        assertFalse(AppDriver.visibleTexts(main).contains("Equity outlook"));
    }
}
