package com.dralatix.conference.contactexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dralatix.AppDriver;
import com.dralatix.common.EventScreens;
import com.dralatix.common.QMPinCodeNotesActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Exchange contacts by code, my exchanged contacts, a contact's note; capture a lead
 * by code, my leads, a lead's note: Kim Park in the sample event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ContactsAndLeadsJobTest {
    @Rule
    public final EventScreens screens = new EventScreens();

    private void submitCode(Activity main, String code, String note) {
        screens.type(main, "Attendee code", code);
        screens.type(main, "Note", note);
        screens.tap(main, "Submit");
    }

    /** Opens the note of the row's record, saves the new note and comes back. */
    private void editNote(Activity main, String row, String oldNote, String newNote) {
        screens.tap(main, row);
        Activity notes = screens.driver().startNext(QMPinCodeNotesActivity.class);
        assertNotNull(AppDriver.findText(notes.getWindow().getDecorView(), oldNote));
        screens.type(notes, "Note", newNote);
        screens.tap(notes, "Save");
        assertEquals("Note saved.", ShadowToast.getTextOfLatestToast());
        assertTrue(notes.isFinishing());
        screens.driver().returnToParent(notes);
    }

    @Test
    public void exchangesContactsAndCapturesLeadsByCode_withNotes() throws Exception {
        AppDriver driver = screens.driver();
        Activity main = driver.enterEvent("Global Markets Summit");

        // Kim logs on on the Contact Exchange prompt; the contact she exchanged before is listed.
        screens.open(main, "Contact Exchange");
        EventScreens.logOn(driver, main, "k-a1");
        assertTrue(AppDriver.visibleTexts(main).contains("Priya Nair"));
        // Contacts exchanged by code.
        submitCode(main, "LENA-2002", "Met at lunch");
        assertEquals("You exchanged contacts with Lena Ortiz.", ShadowToast.getTextOfLatestToast());
        assertEquals("Met at lunch", screens.record("MyContactExchange", "requesteeIdentifier", "k-a2").get("note").getAsString());
        assertTrue(AppDriver.visibleTexts(main).contains("Lena Ortiz"));
        submitCode(main, "NOBODY-1", "");
        assertEquals("Invalid code", ShadowToast.getTextOfLatestToast());
        // A note changed, then one cleared; the server then sends that record without a
        // note, and the next sync still stores every record.
        editNote(main, "Priya Nair", "Met at registration", "Wants our research");
        assertEquals("Wants our research", screens.record("MyContactExchange", "exchangeLogId", "x-1").get("note").getAsString());
        editNote(main, "Lena Ortiz", "Met at lunch", "");
        submitCode(main, "OMAR-3003", "");
        assertTrue(AppDriver.visibleTexts(main).contains("Omar Haddad"));

        // The lead Kim captured before is listed.
        screens.open(main, "Leads");
        assertTrue(AppDriver.visibleTexts(main).contains("Priya Nair"));
        assertFalse(AppDriver.visibleTexts(main).contains("Lena Ortiz"));
        // A lead's note cleared (the next sync gets that lead without a note).
        editNote(main, "Priya Nair", "Wants the rates report", "");
        assertEquals("", screens.record("MyLeadGeneration", "leadGenLogId", "l-1").get("note").getAsString());
        // Leads captured by code.
        submitCode(main, "OMAR-3003", "");
        assertEquals("This attendee does not allow lead generation", ShadowToast.getTextOfLatestToast());
        submitCode(main, "LENA-2002", "Call in January");
        assertEquals("Lead captured: Lena Ortiz.", ShadowToast.getTextOfLatestToast());
        JsonObject lead = screens.record("MyLeadGeneration", "requesteeIdentifier", "k-a2");
        assertEquals("Call in January", lead.get("note").getAsString());
        assertTrue(AppDriver.visibleTexts(main).contains("Lena Ortiz"));
    }
}
