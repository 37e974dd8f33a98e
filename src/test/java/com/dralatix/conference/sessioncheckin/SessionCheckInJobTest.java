package com.dralatix.conference.sessioncheckin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dralatix.AppDriver;
import com.dralatix.common.EventScreens;
import com.dralatix.conference.sessioncheckin.view.details.SessionCheckInNotesActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Check in by session code (right, wrong, used, conflicting, offline and sent later), my
 * check-ins synced, a check-in's note: Kim Park in the sample event, on its Check-In screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SessionCheckInJobTest {
    @Rule
    public final EventScreens screens = new EventScreens();

    private void checkIn(Activity main, String code) {
        screens.type(main, "Session code", code);
        screens.tap(main, "Check in");
    }

    @Test
    public void checksInByCode_listsAndSyncsMyCheckIns_editsANote() throws Exception {
        AppDriver driver = screens.driver();
        Activity main = driver.enterEvent("Global Markets Summit");
        // Check-In asks for the log-on; Kim logs on on its prompt, and it opens.
        screens.open(main, "Check-In");
        EventScreens.logOn(driver, main, "k-a1");
        // The check-in Kim made before (the server's) is listed.
        assertTrue(AppDriver.visibleTexts(main).contains("Market outlook breakfast"));

        checkIn(main, "NOT-A-CODE");
        assertEquals("This code is not valid.", ShadowToast.getTextOfLatestToast());

        checkIn(main, "BOND-17");
        assertEquals("You are checked in to Bond markets workshop.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", screens.record("MySessionCheckIn", "mySessionCheckInId", "k-s1k-a1").get("checkedIn").getAsString());
        assertTrue(AppDriver.visibleTexts(main).contains("Bond markets workshop"));

        checkIn(main, "BOND-17");
        assertEquals("You have already checked in to this session.", ShadowToast.getTextOfLatestToast());

        // The FX roundtable overlaps the workshop: the server asks, the user switches.
        checkIn(main, "FX-17");
        assertTrue(AppDriver.visibleTexts(main).contains("Switch sessions"));
        screens.tap(main, "Yes, check in");
        assertEquals("You are checked in to FX roundtable.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", screens.record("MySessionCheckIn", "mySessionCheckInId", "k-s1k-a1").get("qmActive").getAsString());
        List<String> texts = AppDriver.visibleTexts(main);
        assertTrue(texts.contains("FX roundtable"));
        assertFalse(texts.contains("Bond markets workshop"));

        // Offline the check-in is kept on the device, and sent once the screen opens online.
        screens.setOnline(false);
        checkIn(main, "CLOSE-18");
        assertEquals("You are checked in to Closing panel.", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.visibleTexts(main).contains("Closing panel"));
        assertNull(screens.record("MySessionCheckIn", "eventId", "k-s4"));
        screens.setOnline(true);
        screens.open(main, "Check-In");
        assertEquals("1", screens.record("MySessionCheckIn", "eventId", "k-s4").get("checkedIn").getAsString());

        // The note of a check-in, from its row.
        screens.tap(main, "Market outlook breakfast");
        Activity notes = driver.startNext(SessionCheckInNotesActivity.class);
        assertTrue(AppDriver.visibleTexts(notes).contains("Check-in note"));
        screens.type(notes, "Note", "Great coffee, sharp forecasts");
        screens.tap(notes, "Save");
        assertEquals("Note saved.", ShadowToast.getTextOfLatestToast());
        assertTrue(notes.isFinishing());
        JsonObject breakfast = screens.record("MySessionCheckIn", "mySessionCheckInId", "k-s3k-a1");
        assertEquals("Great coffee, sharp forecasts", breakfast.get("note").getAsString());
        driver.returnToParent(notes);
        screens.tap(main, "Market outlook breakfast");
        notes = driver.startNext(SessionCheckInNotesActivity.class);
        assertTrue(AppDriver.findText(notes.getWindow().getDecorView(), "Great coffee, sharp forecasts") != null);
    }
}
