package com.dralatix.snap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.dralatix.AppDriver;
import com.dralatix.dowjones16.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


/**
 * An event is found on the server by text, or added by its PIN or by a scanned QR code:
 * the server's event is offered for download; no match, an unknown PIN and an event already in My
 * Events are each told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class AddEventByCodeTest {
    private AppDriver driver;

    @After
    public void stopServer() {
        if (driver != null) {
            driver.stop();
        }
    }

    @Test
    public void eventIsAddedByPinOrQrCode() throws Exception {
        driver = new AppDriver().startServer();
        ContainerMainFragmentActivity home = driver.toContainerHome();

        submitPin(home, "NOPE99");
        driver.waitForDialogText("Invalid event ID");
        dismiss();

        submitPin(home, "DJ2016");
        driver.waitForDialogText("Global Markets Summit");
        // The dialog is titled with the event found.
        assertEquals("Global Markets Summit", String.valueOf(((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.alertTitle)).getText()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // In My Events, ready to open.
        driver.waitForRow(home, "Global Markets Summit", "Open");

        driver.clickText(home, "Search");
        submitPin(home, "DJ2016");
        driver.waitForDialogText("Global Markets Summit is already in My Events.");
        dismiss();

        // The server's events found by text; a found one is downloaded.
        ((EditText) home.findViewById(R.id.eventSearchEditText)).setText("zzz");
        home.findViewById(R.id.eventSearchButton).performClick();
        driver.settle();
        long deadline = System.currentTimeMillis() + 30_000;
        while (!"No results found.".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()))
                && System.currentTimeMillis() < deadline) {
            driver.passTime(200);
        }
        org.junit.Assert.assertEquals("No results found.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.eventSearchEditText)).setText("forum");
        home.findViewById(R.id.eventSearchButton).performClick();
        int found = driver.waitForDialogText("Technology Forum").indexOf("Technology Forum") - 1;
        android.widget.ListView results = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        results.performItemClick(results.getChildAt(found), found, results.getItemIdAtPosition(found));
        driver.settle();
        // A locked event: its password first.
        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        AppDriver.findEditText(password.getWindow().getDecorView()).setText("letmein");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.waitForRow(home, "Technology Forum", "Open");
        driver.clickText(home, "Search");

        // The scan goes to the scanner app; its answer comes back to the container.
        driver.clickText(home, "Scan");
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        driver.controllerOf(home).pause();
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://events.example.com/e/dj-wealth-conference"));
        driver.controllerOf(home).resume();
        driver.settle();
        driver.waitForDialogText("Wealth Management Conference");
    }

    private void submitPin(ContainerMainFragmentActivity home, String pin) {
        driver.waitForText(home, "Submit");
        ((EditText) home.findViewById(R.id.eventPinEditText)).setText(pin);
        home.findViewById(R.id.eventPinAddButton).performClick();
        driver.settle();
    }

    private void dismiss() {
        ShadowDialog.getLatestDialog().dismiss();
        driver.settle();
    }
}
