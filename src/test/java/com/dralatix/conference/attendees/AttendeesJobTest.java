/*
 * Runs one ordered scenario through the PeopleSteps rule, which carries the driver: enter the
 * sample event, log on, then use the attendee list, attendee details, My Profile and Log out. Each
 * stage checks the screen's visible texts, the intents the app starts and the records in the
 * server's store. Each details screen is finished and returned from before the next row or drawer
 * entry, so main is the active screen for every step. The photo is uploaded and removed before
 * logout, and logout ends on a restart of the startup flow.
 */
package com.dralatix.conference.attendees;

import static com.dralatix.conference.logon.PeopleSteps.ANN;
import static com.dralatix.conference.logon.PeopleSteps.ANN_PASSWORD;
import static com.dralatix.conference.logon.PeopleSteps.APP_ID;
import static com.dralatix.conference.logon.PeopleSteps.EVENT;
import static com.dralatix.conference.logon.PeopleSteps.assertContains;
import static com.dralatix.conference.logon.PeopleSteps.assertIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;

import com.dralatix.AppDriver;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.PeopleSteps;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Attendee and profile jobs from the start, through the entered sample event, logged on as Ann.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class AttendeesJobTest {
    /**
     * The rule provides the driver and server used by every step, plus the shared constants and
     * assertion helpers imported above.
     */
    @Rule
    public final PeopleSteps steps = new PeopleSteps();

    /**
     * The list, details per privacy with their links, Add contact; my profile, save, photo
     * upload and removal; log out.
     */
    @Test
    public void attendeesAreListedAndShownPerPrivacy_myProfileIsSavedWithItsPhoto_thenTheUserLogsOut() throws Exception {
        // logOn returns the activity it ended on; returnToParent closes it back to main, which the
        // drawer steps need.
        Activity main = steps.driver.enterEvent(EVENT);
        steps.driver.returnToParent(steps.logOn(main, ANN, ANN_PASSWORD));

        // Published attendees only (Tom Becker is not published).
        steps.menu(main, "Attendees");
        // The texts are read from main itself after the drawer selection, so the list is what the
        // component shows there.
        List<String> list = AppDriver.visibleTexts(main);
        assertContains(list, "Maria Gomez", "Ann Lee", "Raj Patel");
        // Checks that the attendee who is not published is left out of the list.
        assertFalse(list.contains("Tom Becker"));

        // Maria shares neither phone nor e-mail.
        steps.row(main, "Maria Gomez");
        // A row opens a separate details activity, not a view on main.
        Activity details = steps.next(WidgetDetailsFragmentActivity.class);
        List<String> maria = AppDriver.visibleTexts(details);
        assertContains(maria, "Maria", "Gomez", "Portfolio Manager", "Sol Investments");
        // One assertion covers both contact fields, so either one showing fails the test.
        assertFalse(maria.contains("+34 91 555 0103") || maria.contains("maria.gomez@sol.example"));
        // Finishing and returning puts main back in front for the next row tap.
        details.finish();
        steps.driver.returnToParent(details);

        // Ann's e-mail, phone and website open the mail, phone and browser apps.
        steps.row(main, "Ann Lee");
        details = steps.next(WidgetDetailsFragmentActivity.class);
        steps.click(details, ANN);
        Intent mail = steps.nextIntent();
        assertIntent(Intent.ACTION_SENDTO, mail);
        // For a mailto URI the scheme-specific part is the bare address, so it must equal the
        // attendee's e-mail.
        assertEquals(ANN, mail.getData().getSchemeSpecificPart());
        // Installs apps answering the dial and browse intents before the taps, so those intents
        // have a target; they are then compared by their data strings.
        PeopleSteps.installAppFor(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+1 212 555 0101")));
        PeopleSteps.installAppFor(new Intent(Intent.ACTION_VIEW, Uri.parse("https://acme.example")));
        steps.click(details, "+1 212 555 0101");
        assertEquals("tel:+1 212 555 0101", steps.driver.nextStartedActivity().getDataString());
        steps.click(details, "https://acme.example");
        assertEquals("https://acme.example", steps.driver.nextStartedActivity().getDataString());

        // Add contact asks for the contacts permission, then opens the contact insert.
        shadowOf(details).clickMenuItem(R.id.attendeeDetailsAddContact);
        // The permission must be granted once the menu action has settled; the test grants nothing
        // itself.
        steps.driver.settle();
        assertEquals(PackageManager.PERMISSION_GRANTED, details.checkSelfPermission(Manifest.permission.WRITE_CONTACTS));
        Intent contact = steps.nextIntent();
        assertIntent(Intent.ACTION_INSERT, contact);
        assertEquals("Ann Lee", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals(ANN, contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertEquals("+1 212 555 0101", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("CFO", contact.getStringExtra(ContactsContract.Intents.Insert.JOB_TITLE));
        details.finish();
        steps.driver.returnToParent(details);

        // My fields, editable as configured, each under its name; Submit sends the changed ones.
        steps.menu(main, "My Profile");
        assertContains(AppDriver.visibleTexts(main), "Ann", "Lee", "Upload photo", "Title", "CFO", "Company", "Acme Capital",
                "Submit", "Log out");
        steps.type(main, "Title", "Chief Financial Officer");
        steps.click(main, "Submit");
        // The store changes after the tap, so the test waits for the new title before asserting
        // it.
        steps.await("the saved title", () -> "Chief Financial Officer".equals(steps.attendeeRow("a1").get("title").getAsString()));
        assertEquals("Chief Financial Officer", steps.attendeeRow("a1").get("title").getAsString());

        // A chosen picture is uploaded to the configured address, over https (the stand-in takes
        // no photo over http); Remove takes it away.
        steps.click(main, "Upload photo");
        Intent pick = steps.nextIntent();
        assertIntent(Intent.ACTION_GET_CONTENT, pick);
        // A made-up content URI; the resolver shadow serves an 8×8 PNG for it, and receiveResult
        // returns it as the chooser's pick.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(main.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // Waits for the file in the store, then for Remove to appear, which shows the photo is
        // displayed.
        steps.await("the uploaded photo", () -> steps.app().getAsJsonObject("files").has("photos/a1.jpg"));
        steps.await("the photo on the screen", () -> AppDriver.findText(main.getWindow().getDecorView(), "Remove") != null);
        // The stored row keeps a {serverUrl} placeholder, while the app's DAO returns the URL with
        // the server's base URL filled in.
        String photoUrl = steps.driver.getServer().getBaseUrl() + "/api/" + APP_ID + "/files/photos/a1.jpg";
        assertTrue(steps.app().getAsJsonObject("files").has("photos/a1.jpg"));
        assertEquals("{serverUrl}/api/" + APP_ID + "/files/photos/a1.jpg", steps.attendeeRow("a1").get("largeImageUrl").getAsString());
        // The component is found by its key and cast; its DAO reads the app's own record for a1,
        // not the server's.
        QMAttendeesComponent attendees = (QMAttendeesComponent) QMMultiEventManagerImpl.getInstance()
                .getQuickEvent(APP_ID).getQMComponentsByKey().get("attendees");
        assertEquals(photoUrl, attendees.getQPAttendeeDAO().init("a1").getLargeImageUrl());
        // Remove deletes the stored file and leaves largeImageUrl as an empty string.
        steps.click(main, "Remove");
        steps.await("the removed photo", () -> !steps.app().getAsJsonObject("files").has("photos/a1.jpg"));
        assertFalse(steps.app().getAsJsonObject("files").has("photos/a1.jpg"));
        assertEquals("", steps.attendeeRow("a1").get("largeImageUrl").getAsString());

        // Log out tells the server, clears the user and restarts the flow at the event log-on.
        QMUserManager user = QMMultiEventManagerImpl.getInstance().getQuickEvent(APP_ID).getQMUserManager();
        steps.click(main, "Log out");
        Intent restart = steps.nextIntent();
        // Zero session tokens for the attendee means the server was told of the logout.
        assertEquals(0, steps.tokens(ANN, "session"));
        assertFalse(user.getUserLoggedIn());
        assertEquals("", user.getUserAuthenticationToken());
        assertEquals(AppStartupFlowActivity.class.getName(), restart.getComponent().getClassName());
        // The restart names its step, so the flow resumes at the event log-on.
        assertEquals("showQuickEventLogin", restart.getStringExtra("startupSequenceStepName"));
        steps.driver.start(restart);
        // A feature-level log-on has no log-on step: the event's main screen opens again.
        steps.driver.followStartupTo(MainEventActivity.class);
    }
}
