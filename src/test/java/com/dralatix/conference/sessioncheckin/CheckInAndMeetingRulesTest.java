/*
 * Drives the check-in and quick meetings components directly, against the fake server store, in
 * one long test whose steps build on each other. The test logs on as k-a1 and registers itself on
 * the event bus after that, so alerts from the check-in steps collect in `alerts`. The store, the
 * attendee logged on and the check-ins already made carry from step to step, so the order of the
 * steps matters. `tearDown` unregisters the instance from the shared bus.
 */
package com.dralatix.conference.sessioncheckin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dralatix.AppDriver;
import com.dralatix.common.EventScreens;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInAlertEvent;
import com.dralatix.conference.sessioncheckin.model.CheckInStatus;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules check-in and meetings rest on: server refusals (with or without a session named), a
 * conflict asked about and then forced, a check-in kept offline sent exactly once, and an
 * invitee's changed answer reaching the owner, who reports it read once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CheckInAndMeetingRulesTest {
    /**
     * Supplies the driver, the loaded event, server rows through `record`, the online switch, and
     * screen opening and tapping.
     */
    @Rule
    public final EventScreens screens = new EventScreens();
    /**
     * Gets every alert posted while this instance is registered; the conflict step expects exactly
     * one.
     */
    private final List<SessionCheckInAlertEvent> alerts = new ArrayList<>();

    @After
    public void tearDown() {
        // The bus is a singleton, so without this the instance would stay subscribed after the
        // test.
        QMEventBus.getInstance().unregister(this);
    }

    /**
     * Otto calls this for each `SessionCheckInAlertEvent` posted on the bus.
     */
    @Subscribe
    public void onAlert(SessionCheckInAlertEvent event) {
        alerts.add(event);
    }

    private QMSessionCheckInComponent checkIns() {
        // Fetches the component by its key from the event's component map and casts it to the
        // check-in type.
        return (QMSessionCheckInComponent) screens.event().getQMComponentsByKey().get(QMSessionCheckInComponent.getComponentKey());
    }

    private QMMySessionCheckIn stored(String eventId) {
        // Reads the device's check-in row for the given session id (for example "k-s2") and
        // attendee k-a1; `exists()` tells whether the device keeps it.
        return checkIns().getMySessionCheckInDAO().init(eventId, "k-a1");
    }

    @Test
    public void checkInRefusalsConflictsAndOfflineQueue_meetingAnswers() throws Exception {
        AppDriver driver = screens.driver();
        Activity main = driver.enterEvent("Global Markets Summit");
        EventScreens.logOn(driver, main, "k-a1");
        // Registered only after the log-on, so only the check-in steps can add alerts.
        QMEventBus.getInstance().register(this);
        QMSessionCheckInComponent checkIns = checkIns();

        // A refusal naming no session (the server has forgotten Kim's session) still tells the user.
        JsonObject store = driver.readStore();
        // The deep copy leaves `store` untouched, so it can be written back once this step ends.
        JsonObject forgotten = store.deepCopy();
        // An empty tokens array under people makes the server refuse without naming a session; the
        // toast then falls back to the plain "Session check-in" title.
        forgotten.getAsJsonObject("apps").getAsJsonObject("dj-global-summit").getAsJsonObject("people").add("tokens", new JsonArray());
        driver.writeStore(forgotten);
        checkIns.submitPin(main, "BOND-17");
        driver.settle();
        assertEquals("Session check-in", ShadowToast.getTextOfLatestToast());
        // Restores Kim's tokens so later steps are not refused.
        driver.writeStore(store);

        // Checked in on another device: the device does not know, the server refuses.
        checkIns.submitPin(main, "BREAKFAST-17");
        driver.settle();
        assertEquals("You have already checked in to this session.", ShadowToast.getTextOfLatestToast());

        // A conflict is asked about, with the session named, and nothing is checked in until forced.
        checkIns.submitPin(main, "BOND-17");
        driver.settle();
        checkIns.submitPin(main, "FX-17");
        driver.settle();
        assertEquals(1, alerts.size());
        SessionCheckInAlertEvent conflict = alerts.get(0);
        assertEquals(CheckInStatus.PROCEED, conflict.getArguments().status);
        assertEquals("Switch sessions", conflict.getTitle());
        assertTrue(conflict.getMessage().contains("FX roundtable"));
        // Until the conflict is forced, no server row exists for k-s2.
        assertNull(screens.record("MySessionCheckIn", "eventId", "k-s2"));
        // The alert carries the submission's arguments; setting the force flag and resending them
        // completes the check-in.
        checkIns.submitPinRemotely(main, conflict.getArguments().forceCheckIn(true));
        driver.settle();
        assertTrue(stored("k-s2").exists());
        assertFalse("the replaced check-in is dropped by the sync", stored("k-s1").exists());

        // Offline: kept on the device and sent when the screen opens online, once.
        screens.setOnline(false);
        checkIns.submitPin(main, "CLOSE-18");
        driver.settle();
        assertTrue(stored("k-s4").exists());
        assertNull(screens.record("MySessionCheckIn", "eventId", "k-s4"));
        screens.setOnline(true);
        // Baseline count, so exactly one new toast can be proved when the screen opens online.
        int toasts = ShadowToast.shownToastCount();
        screens.open(main, "Check-In");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("You are checked in to Closing panel.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", stored("k-s4").getDataMapper().getString("checkedIn"));
        // Opening the screen a second time must add no toast, so the queued check-in is sent only
        // once.
        screens.open(main, "Check-In");
        assertEquals("not sent again", toasts + 1, ShadowToast.shownToastCount());

        // Meetings: Omar changes his answer to Kim's meeting; Kim's sync takes the new answer,
        // and opening the meeting reports it read.
        QMQuickMeetingsComponent meetings = (QMQuickMeetingsComponent) screens.event().getQMComponentsByKey()
                .get(QMQuickMeetingsComponent.getComponentKey());
        // Kim syncs first, so her meetings are on the device before Omar answers.
        meetings.syncMyMeetings(null);
        driver.settle();
        // Omar (k-a3) logs on and answers meeting m-2 with Declined and a message.
        EventScreens.logOn(driver, main, "k-a3");
        meetings.getNetworkHelper().sendMeetingResponse(null, "Declined", "Sorry, travelling", "m-2", "k-a3");
        driver.settle();
        // Back as Kim, a second sync brings in the changed answer.
        EventScreens.logOn(driver, main, "k-a1");
        meetings.syncMyMeetings(null);
        driver.settle();
        // The link id is the meeting id and the attendee id joined by a dash: "m-2" and "k-a3"
        // give "m-2-k-a3".
        QMAttendeeMeetingsLink answer = meetings.getAttendeeMeetingsLinkDAO().init("m-2-k-a3");
        assertEquals("Declined", answer.getResponse());
        assertEquals("Sorry, travelling", answer.getMessage());
        // Marked unread until Kim opens the meeting.
        assertEquals("0", answer.getOwnerHasViewedResponse());
        screens.open(main, "Meetings");
        screens.tap(main, "Research catch-up");
        Activity detail = driver.startNext(WidgetDetailsFragmentActivity.class);
        assertTrue(AppDriver.visibleTexts(detail).contains("Omar Haddad: Declined - Sorry, travelling"));
        // Opening the detail screen marks the answer read on the server.
        assertEquals("1", screens.record("AttendeeMeetingLinks", "attendeeMeetingLinkId", "m-2-k-a3")
                .get("ownerHasViewedResponse").getAsString());
        // `answer` was read before the detail screen opened; `invalidate` makes it read the stored
        // value again, now "1".
        answer.invalidate();
        assertEquals("1", answer.getOwnerHasViewedResponse());
        assertNotNull(detail);
    }
}
