package com.dralatix.conference.beacons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.dralatix.AppDriver;
import com.dralatix.common.EventScreens;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.core.conference.navigation.QMComponentNavigationActivity;
import com.dralatix.s2mc.QMS2MC;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import android.view.View;
import java.util.List;
import org.altbeacon.beacon.Identifier;
import static org.junit.Assert.fail;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.distance.CurveFittedDistanceCalculator;
import org.altbeacon.beacon.service.BeaconService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * From the start on a device with Bluetooth LE: the sample event has beacons; its
 * entry asks for the location permission and starts scanning. The radio is not here: the test hands
 * altbeacon's monitoring and ranging callbacks the beacons a radio would report: one links a
 * document, one a session with check-in. Then the push service delivers a wipe command.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconJobsTest {
    private static final String UUID = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";
    private final Application app = RuntimeEnvironment.getApplication();
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private static Throwable rootCause(Throwable thrown) {
        while (thrown.getCause() != null) {
            thrown = thrown.getCause();
        }
        return thrown;
    }

    @Test
    public void nearTheDocumentsBeaconANotificationOpensTheDocument_aPushedWipeResetsTheApp() throws Exception {
        // A device with Bluetooth LE switched on, and altbeacon's service answering its binding.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BeaconService.class),
                new Messenger(new Handler(Looper.getMainLooper())).getBinder());
        assertEquals(PackageManager.PERMISSION_DENIED, app.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION));

        Activity main = driver.enterEvent("Global Markets Summit");

        // The location permission was asked (and granted); scanning started.
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION));
        BeaconManager altbeacon = BeaconManager.getInstanceForApplication(app);
        assertEquals(1, altbeacon.getMonitoringNotifiers().size());

        // The beacon linked to the floor guide comes near.
        Beacon.setDistanceCalculator(new CurveFittedDistanceCalculator(0.42093, 6.9476, 0.54992));
        Region region = new Region("b-b1", Identifier.parse(UUID), null, null);
        Beacon beacon = new Beacon.Builder().setId1(UUID).setId2("1").setId3("1").setTxPower(-59).setRssi(-50)
                .setBluetoothAddress("00:11:22:33:44:01").build();
        for (MonitorNotifier notifier : altbeacon.getMonitoringNotifiers()) {
            notifier.didEnterRegion(region);
        }
        for (RangeNotifier notifier : altbeacon.getRangingNotifiers()) {
            notifier.didRangeBeaconsInRegion(Collections.singletonList(beacon), region);
        }
        driver.settle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        View content = posted.get(0).contentView.apply(app, null);
        assertTrue(AppDriver.visibleTexts(content).toString(), AppDriver.visibleTexts(content).contains("Floor guide is now in your documents."));

        // Tapping it (Yes) opens the document by its link; the answer is reported.
        posted.get(0).contentIntent.send();
        driver.settle();
        Intent open = driver.nextStartedActivity();
        assertEquals(QMComponentNavigationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("qmlink://HOME/documents/LISTING/b-d1/DETAIL/b-d1", open.getDataString());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        JsonArray analytics = driver.readStore().getAsJsonObject("apps").getAsJsonObject("dj-global-summit").getAsJsonArray("analytics");
        JsonObject answer = analytics.get(analytics.size() - 1).getAsJsonObject();
        assertEquals("YesButton", answer.getAsJsonObject("EventSource").get("SourceElement").getAsString());
        assertEquals("b-d1", answer.getAsJsonObject("EventSource").get("ComponentID").getAsString());
        assertEquals(UUID + ":1:1:b-b1", answer.getAsJsonObject("ExtendedData").get("Value").getAsString());

        // Kim logs on (the log-on screens); at the door of the room of the Closing panel (check-in open) the
        // app checks her in by the session's code, and a second ranging does not check in again.
        EventScreens.logOn(driver, main, "k-a1");
        Region room = new Region("b-b2", Identifier.parse(UUID), null, null);
        Beacon door = new Beacon.Builder().setId1(UUID).setId2("1").setId3("2").setTxPower(-59).setRssi(-50)
                .setBluetoothAddress("00:11:22:33:44:02").build();
        int toasts = ShadowToast.shownToastCount();
        for (int ranging = 0; ranging < 2; ranging++) {
            for (RangeNotifier notifier : altbeacon.getRangingNotifiers()) {
                notifier.didRangeBeaconsInRegion(Collections.singletonList(door), room);
            }
            driver.settle();
            assertEquals("You are checked in to Closing panel.", ShadowToast.getTextOfLatestToast());
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
        }
        int checkIns = 0;
        for (JsonElement row : driver.readStore().getAsJsonObject("apps").getAsJsonObject("dj-global-summit")
                .getAsJsonObject("userInfo").getAsJsonArray("MySessionCheckIn")) {
            if ("k-s4".equals(row.getAsJsonObject().get("eventId").getAsString())) {
                assertEquals("k-a1", row.getAsJsonObject().get("attendeeId").getAsString());
                assertEquals("1", row.getAsJsonObject().get("checkedIn").getAsString());
                checkIns++;
            }
        }
        assertEquals(1, checkIns);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // The push service delivers a wipe command: the app's data is reset and the app exits.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra(QMS2MC.COMMAND, QMS2MC.WIPE_COMMAND).putExtra(QMS2MC.APP_ID, "dj-global-summit");
        try {
            app.sendBroadcast(push);
            driver.settle();
            fail("the wipe did not end the app");
        } catch (RuntimeException exit) {
            assertEquals("S2MC Wipe command forced exit", rootCause(exit).getMessage());
        }
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(app).getAll().isEmpty());
        assertNull(QMMultiEventManagerImpl.getInstance().getCurrentQuickEvent());
    }
}
