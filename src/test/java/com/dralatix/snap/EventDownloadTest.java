/*
 * Drives the app under Robolectric against a local server that each test starts through AppDriver
 * and the @After method stops. Tests that alter the server's store JSON do so with readStore and
 * writeStore before toContainerHome, so the container loads the changed data. Every step that
 * leaves work on the main looper is followed by settle or followStartupTo before anything is
 * asserted. Files are checked under the app's external files directory through eventFile.
 */
package com.dralatix.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.dralatix.AppDriver;
import com.dralatix.conference.start.MainDrawerActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * The container's Search tab lists the server's events by period; an event is
 * downloaded from its row (a locked one after its password), lands in My Events and is entered
 * from there; Back returns to the container. A failed or cancelled download leaves no event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class EventDownloadTest {
    /**
     * Assigned by each test; it stays null when the test fails before startServer returns.
     */
    private AppDriver driver;

    @After
    public void stopServer() {
        // The null check covers a test that failed while starting, which leaves nothing to stop.
        if (driver != null) {
            driver.stop();
        }
    }

    @Test
    public void eventIsDownloadedEnteredAndLeft() throws Exception {
        driver = new AppDriver().startServer();
        // The summit runs from yesterday to tomorrow, so it is current on whatever day the test runs.
        JsonObject store = driver.readStore();
        // The first QuickEvents row of the container app's SnapAppDB is taken to be the summit
        // that the later steps click.
        JsonObject summit = store.getAsJsonObject("apps").getAsJsonObject("dj16container").getAsJsonObject("databases")
                .getAsJsonObject("SnapAppDB").getAsJsonArray("QuickEvents").get(0).getAsJsonObject();
        // LocalDate.toString gives ISO year-month-day text; one day back and one day forward keeps
        // the event in the Current period.
        summit.addProperty("startDate", java.time.LocalDate.now().minusDays(1).toString());
        summit.addProperty("endDate", java.time.LocalDate.now().plusDays(1).toString());
        driver.writeStore(store);
        ContainerMainFragmentActivity home = driver.toContainerHome();
        List<String> search = AppDriver.visibleTexts(home.findViewById(android.R.id.list));
        // The list is passed as the failure message, so a failure shows what was visible.
        assertTrue(search.toString(), search.containsAll(java.util.Arrays.asList("Current", "Global Markets Summit",
                "Upcoming", "Technology Forum", "Past", "Wealth Management Conference")));

        // Download comes first; the Open clicked next is in the same row, and the file is checked
        // only after it.
        driver.clickInRow(home, "Global Markets Summit", "Download");
        // My Events: the downloaded event, ready to open; its package is on the device.
        driver.clickInRow(home, "Global Markets Summit", "Open");
        assertTrue(eventFile("dj-global-summit").isFile());
        Activity main = driver.followStartupTo(MainDrawerActivity.class);
        assertEquals("dj-global-summit", QMMultiEventManagerImpl.getInstance().getCurrentQuickEventId());
        assertTrue(AppDriver.visibleTexts(main).contains("Opening keynote"));

        // The back key is sent to the activity directly, and isFinishing shows that the event was
        // left rather than kept open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        ContainerMainFragmentActivity back = driver.followStartupTo(ContainerMainFragmentActivity.class);
        assertTrue(AppDriver.visibleTexts(back).contains("Global Markets Summit"));
        // Another event opens from its own row, not from the Open of the one already there.
        driver.clickText(back, "Search");
        driver.enterEvent(back, "Wealth Management Conference");
        assertEquals("dj-wealth-conference", QMMultiEventManagerImpl.getInstance().getCurrentQuickEventId());
    }

    @Test
    public void lockedEventNeedsItsPassword() throws Exception {
        driver = new AppDriver().startServer();
        ContainerMainFragmentActivity home = driver.toContainerHome();
        driver.clickInRow(home, "Technology Forum", "Download");
        // A wrong code must bring up the error text and leave no event file.
        answerPasswordDialog("wrong");
        driver.waitForDialogText("This code is not valid.");
        assertFalse(eventFile("dj-tech-forum").exists());

        // After the refusal the row still offers Download, and the right code then lets Open
        // appear.
        driver.clickInRow(home, "Technology Forum", "Download");
        answerPasswordDialog("letmein");
        driver.clickInRow(home, "Technology Forum", "Open");
        assertTrue(eventFile("dj-tech-forum").isFile());
    }

    @Test
    public void failedDownloadSaysSoAndLeavesNoEvent() throws Exception {
        driver = new AppDriver().startServer();
        JsonObject store = driver.readStore();
        // Removing the event's configuration from its app entry makes the install fail.
        store.getAsJsonObject("apps").getAsJsonObject("dj-global-summit").remove("configuration");
        driver.writeStore(store);
        ContainerMainFragmentActivity home = driver.toContainerHome();

        driver.clickInRow(home, "Global Markets Summit", "Download");
        driver.waitForDialogText("The event could not be installed.");
        assertFalse(eventFile("dj-global-summit").exists());
        android.support.v4.app.DialogFragment alert = (android.support.v4.app.DialogFragment)
                home.getSupportFragmentManager().findFragmentByTag(com.dralatix.qmactivity.QMAlertDialogFragment.TAG);
        alert.dismiss();
        driver.settle();
        // Not in My Events; the Search tab offers it again.
        driver.clickText(home, "Search");
        // No assertion follows; the step passes only if the row offers Download again.
        driver.clickInRow(home, "Global Markets Summit", "Download");
    }

    @Test
    public void cancelledDownloadStopsAndLeavesNoEvent() throws Exception {
        driver = new AppDriver().startServer();
        ContainerMainFragmentActivity home = driver.toContainerHome();
        // The server is held busy, so the download is still running when it is cancelled.
        synchronized (driver.getServer()) {
            driver.clickInRow(home, "Global Markets Summit", "Download");
            driver.clickInRow(home, "Global Markets Summit", "Cancel");
        }
        // The sleep gives the background download time to end once the monitor is released; settle
        // then runs what it posted.
        Thread.sleep(1000);
        driver.settle();
        // findText returning null means no row shows the event.
        assertNull(AppDriver.findText(home.findViewById(android.R.id.list), "Global Markets Summit"));
        assertFalse(eventFile("dj-global-summit").exists());
    }

    private File eventFile(String appId) {
        // For example, dj-tech-forum maps to DralaTix/dj-tech-forum/QuickEvent.xml under the
        // external files root.
        return new File(org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                "DralaTix/" + appId + "/QuickEvent.xml");
    }

    private void answerPasswordDialog(String password) {
        // The most recently shown dialog is taken to be the password prompt, and it is cast to the
        // support AlertDialog to reach its positive button.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        EditText field = AppDriver.findEditText(dialog.getWindow().getDecorView());
        field.setText(password);
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
    }
}
