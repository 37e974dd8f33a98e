/*
 * Walks quick meetings through the UI using the EventScreens rule, which supplies the driver and
 * the current event and reads server records through record. The test logs on as k-a1 from the
 * Meetings screen and answers an invitation. It then opens a meeting it owns, reads the answer and
 * cancels it, and last creates a meeting from an attendee's detail. inMySchedule checks, through
 * the component's MyScheduleDAO, whether a meeting is in that user's My Schedule on the device.
 */
package com.dralatix.conference.quickmeetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dralatix.AppDriver;
import com.dralatix.common.EventScreens;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * My meetings synced, a meeting created from an attendee's detail, the owner reads an
 * answer and updates the meeting, an invitee answers: Kim Park in the sample event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class QuickMeetingsJobTest {
    /**
     * As a JUnit rule, EventScreens is set up and torn down around each test, so the class needs
     * no Before or After methods.
     */
    @Rule
    public final EventScreens screens = new EventScreens();

    private boolean inMySchedule(String meetingId) {
        // Finds the quick meetings component by its key on the current event and asks its DAO for
        // the entry for this meeting id, the meeting object type and user k-a1. It returns true
        // only if that entry exists and is active, so an inactive entry gives false.
        QMQuickMeetingsComponent meetings = (QMQuickMeetingsComponent) screens.event().getQMComponentsByKey()
                .get(QMQuickMeetingsComponent.getComponentKey());
        QMMySchedule entry = meetings.getMyScheduleDAO().init(meetingId, MyScheduleDAO.MEETING_OBJECT_TYPE, "k-a1");
        return entry.exists() && entry.isActive();
    }

    @Test
    public void syncsAnswersUpdatesAndCreatesMeetings() throws Exception {
        AppDriver driver = screens.driver();
        Activity main = driver.enterEvent("Global Markets Summit");

        // Kim logs on on the Meetings prompt; her meetings (one she owns, one she is invited
        // to) come from the server.
        screens.open(main, "Meetings");
        // Logging on from the Meetings screen brings the user's meetings from the server. The
        // owned meeting m-2 is expected in My Schedule right away.
        EventScreens.logOn(driver, main, "k-a1");
        List<String> texts = AppDriver.visibleTexts(main);
        assertTrue(texts.contains("Portfolio review"));
        assertTrue(texts.contains("Research catch-up"));
        assertTrue("an owned meeting is put in My Schedule", inMySchedule("m-2"));

        // Lena invited Kim; Kim accepts with a message.
        screens.tap(main, "Portfolio review");
        Activity invitation = driver.startNext(WidgetDetailsFragmentActivity.class);
        assertTrue(AppDriver.visibleTexts(invitation).contains("Organizer: Lena Ortiz"));
        // The message is typed before Accept, so the answer and the message land together on the
        // one link record looked up by id m-1-k-a1.
        screens.type(invitation, "Message", "Happy to");
        screens.tap(invitation, "Accept");
        assertEquals("Response sent.", ShadowToast.getTextOfLatestToast());
        JsonObject answer = screens.record("AttendeeMeetingLinks", "attendeeMeetingLinkId", "m-1-k-a1");
        assertEquals("Accepted", answer.get("response").getAsString());
        assertEquals("Happy to", answer.get("message").getAsString());
        // The detail shows the new answer line, with the response and the message, without being
        // reopened.
        assertTrue(AppDriver.visibleTexts(invitation).contains("Kim Park: Accepted - Happy to"));
        // Finishing the detail and returning to the parent brings main back to the front, so the
        // next tap lands on the meetings list.
        invitation.finish();
        driver.returnToParent(invitation);

        // Omar answered Kim's meeting; opening it reads the answer, then Kim cancels it.
        screens.tap(main, "Research catch-up");
        Activity own = driver.startNext(WidgetDetailsFragmentActivity.class);
        assertTrue(AppDriver.visibleTexts(own).contains("Omar Haddad: Accepted - See you there"));
        // Opening the owned meeting marks the invitee's answer as seen: the link's
        // ownerHasViewedResponse becomes the string "1".
        assertEquals("1", screens.record("AttendeeMeetingLinks", "attendeeMeetingLinkId", "m-2-k-a3")
                .get("ownerHasViewedResponse").getAsString());
        // Cancelling sets the server's status to Cancelled and shows that status in place of the
        // cancel button. It also takes the meeting out of My Schedule.
        screens.tap(own, "Cancel meeting");
        assertEquals("Cancelled", screens.record("Meetings", "meetingId", "m-2").get("status").getAsString());
        texts = AppDriver.visibleTexts(own);
        assertTrue(texts.contains("Cancelled"));
        assertFalse(texts.contains("Cancel meeting"));
        assertFalse("a cancelled meeting leaves My Schedule", inMySchedule("m-2"));
        own.finish();
        driver.returnToParent(own);

        // From Lena's detail, Create meeting.
        screens.open(main, "Attendees");
        screens.tap(main, "Lena Ortiz");
        Activity attendee = driver.startNext(WidgetDetailsFragmentActivity.class);
        // The Create meeting item is asserted visible first, since clickMenuItem alone would not
        // show that a user can reach it.
        assertTrue(shadowOf(attendee).getOptionsMenu().findItem(R.id.attendeeDetailsCreateMeeting).isVisible());
        shadowOf(attendee).clickMenuItem(R.id.attendeeDetailsCreateMeeting);
        Activity newMeeting = driver.startNext(WidgetDetailsFragmentActivity.class);
        assertTrue(AppDriver.visibleTexts(newMeeting).contains("Lena Ortiz"));
        screens.type(newMeeting, "Title", "Rates chat");
        screens.type(newMeeting, "Date (YYYY-MM-DD)", "2026-12-18");
        screens.type(newMeeting, "Start (HH:MM)", "14:00");
        // With this end time, Submit is refused with the toast and the form stays open. After the
        // end is retyped and a location is added, the request goes through and the screen
        // finishes.
        screens.type(newMeeting, "End (HH:MM)", "1:30");
        screens.tap(newMeeting, "Submit");
        assertEquals("Enter a title, a date, and a start and an end time.", ShadowToast.getTextOfLatestToast());
        screens.type(newMeeting, "End (HH:MM)", "14:30");
        screens.type(newMeeting, "Location", "Lounge");
        screens.tap(newMeeting, "Submit");
        assertEquals("Meeting request sent to Lena Ortiz.", ShadowToast.getTextOfLatestToast());
        assertTrue(newMeeting.isFinishing());
        // The created meeting is found by its title. Its startTime joins the typed date and start
        // time with seconds added, and its link record names the invited attendee, k-a2.
        JsonObject created = screens.record("Meetings", "title", "Rates chat");
        assertEquals("k-a1", created.get("attendeeId").getAsString());
        assertEquals("2026-12-18 14:00:00", created.get("startTime").getAsString());
        String meetingId = created.get("meetingId").getAsString();
        assertEquals("k-a2", screens.record("AttendeeMeetingLinks", "meetingId", meetingId).get("attendeeId").getAsString());
        // The creator's My Schedule gets the new meeting as soon as it is created.
        assertTrue("the new meeting is put in My Schedule", inMySchedule(meetingId));
    }
}
