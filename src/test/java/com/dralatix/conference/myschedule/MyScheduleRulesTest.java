/*
 * Tests the rules that guard My Schedule changes, against a new local server for each test. Before
 * the event is entered, the served configuration marks the My Schedule component read-only. The
 * test later clears that flag on the live component and switches Robolectric's connectivity off
 * and back on. At each step it checks the toast, the server's array and the on-device list.
 * mySchedule reads the server's array anew on every call.
 */
package com.dralatix.conference.myschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralatix.AppDriver;
import com.dralatix.conference.events.ContentSteps;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;


/**
 * The rules of My Schedule changes: a read-only schedule refuses them with its message; made while
 * the device is offline, a change stays on the device with the "cached" message and reaches the
 * server once the device is online again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MyScheduleRulesTest {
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
    public void readOnlyRefusesAndOfflineKeepsTheChangeUntilTheServerAnswers() throws Exception {
        JsonObject store = driver.readStore();
        // The configuration is edited before enterEvent so the app loads the flag: the component
        // with id summit-myschedule gets a fields object whose readOnly is the string "true".
        for (JsonElement component : ContentSteps.app(store).getAsJsonObject("configuration").getAsJsonArray("components")) {
            if ("summit-myschedule".equals(component.getAsJsonObject().get("id").getAsString())) {
                JsonObject fields = new JsonObject();
                fields.addProperty("readOnly", "true");
                component.getAsJsonObject().add("fields", fields);
            }
        }
        driver.writeStore(store);
        Activity main = driver.enterEvent(ContentSteps.EVENT);
        steps.logOn(main, "c-a1");
        steps.menu(main, "Sessions");

        steps.rowMenu(main, "Equity outlook", "Add to My Schedule");
        assertEquals("My Schedule cannot be changed.", ShadowToast.getTextOfLatestToast());
        // A refused change sends nothing to the server.
        assertEquals(0, mySchedule().size());
        // The toast is reset before the second try, so the next assertion can pass only on a new
        // toast and shows that the refusal repeats.
        ShadowToast.reset();
        steps.rowMenu(main, "Equity outlook", "Add to My Schedule");
        assertEquals("My Schedule cannot be changed.", ShadowToast.getTextOfLatestToast());

        // The schedule becomes changeable; then the device goes offline.
        ((QMMyScheduleComponent) ((QMToolbarFragmentActivity) main).getQMQuickEvent().getQMComponentsByKey().get("my-schedule"))
                .getFields().put("readOnly", "false");
        // The lines above clear readOnly on the component the running event already holds, so no
        // reload is needed. Offline is then set through the shadow ConnectivityManager as a
        // disconnected Wi-Fi network.
        ConnectivityManager connectivity = (ConnectivityManager) main.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // While offline the add is accepted with the cached toast but not sent, so the server
        // stays empty. My Schedule on the device still lists the session, and the earlier refused
        // session is absent.
        steps.rowMenu(main, "Digital assets", "Add to My Schedule");
        assertEquals("You are offline. Your change will be sent when you are back online.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, mySchedule().size());
        steps.menu(main, "My Schedule");
        steps.awaitText(main, "Digital assets");
        assertFalse(AppDriver.visibleTexts(main).contains("Equity outlook"));

        // Back online: the kept change reaches the server.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Setting the network alone notifies no one; the CONNECTIVITY_ACTION broadcast delivers
        // the change. The loop then advances time in 200 ms steps, at most 50, until the server
        // holds a row.
        main.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 50 && mySchedule().size() == 0; i++) {
            driver.passTime(200);
        }
        // Exactly one active row for c-s4 arrives: the kept change is sent once, and the refused
        // c-s3 add was never kept.
        assertEquals(mySchedule().toString(), 1, mySchedule().size());
        JsonObject entry = mySchedule().get(0).getAsJsonObject();
        assertEquals("c-s4", entry.get("objectId").getAsString());
        assertEquals(1, entry.get("isActive").getAsInt());
    }

    private JsonArray mySchedule() throws java.io.IOException {
        return ContentSteps.app(driver.readStore()).getAsJsonObject("content").getAsJsonArray("mySchedule");
    }
}
