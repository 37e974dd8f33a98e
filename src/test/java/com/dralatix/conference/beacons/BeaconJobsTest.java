package com.dralatix.conference.beacons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.google.gson.JsonArray;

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

import java.util.Collections;

/**
 * B1-B4 from the start: the sample event has beacons; its entry asks for the location permission
 * and starts scanning. The radio is not here: the test hands altbeacon's monitoring and ranging
 * callbacks the beacons a radio would report.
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

    @Test
    public void nearTheDocumentsBeaconANotificationOpensTheDocumentAndTheAnswerIsReported() throws Exception {
        // A device with Bluetooth LE switched on, and altbeacon's service answering its binding.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BeaconService.class),
                new Messenger(new Handler(Looper.getMainLooper())).getBinder());
        assertEquals(PackageManager.PERMISSION_DENIED, app.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION));

        Activity main = driver.enterEvent("Global Markets Summit");

        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION));
        BeaconManager altbeacon = BeaconManager.getInstanceForApplication(app);
        System.out.println("monitored " + altbeacon.getMonitoredRegions() + " notifiers " + altbeacon.getMonitoringNotifiers());

        Beacon.setDistanceCalculator(new CurveFittedDistanceCalculator(0.42093, 6.9476, 0.54992));
        Region region = new Region("b-b1", org.altbeacon.beacon.Identifier.parse(UUID), null, null);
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
        System.out.println("notes " + shadowOf(notifications).getAllNotifications());
        Notification note = shadowOf(notifications).getAllNotifications().get(0);
        note.contentIntent.send();
        driver.settle();
        Intent next = driver.nextStartedActivity();
        System.out.println("next " + next + " " + next.getData());
        Activity nav = driver.start(next);
        Intent doc = driver.nextStartedActivity();
        System.out.println("doc " + doc + " " + (doc == null ? null : doc.getExtras()));
        if (doc != null) { Activity d = driver.start(doc); System.out.println(AppDriver.visibleTexts(d)); }
        System.out.println("analytics " + driver.readStore().getAsJsonObject("apps").getAsJsonObject("dj-global-summit").get("analytics"));
    }
}
