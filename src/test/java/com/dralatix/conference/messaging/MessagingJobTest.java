/*
 * Drives the app through a messaging scenario under Robolectric, against a local server that
 * AppDriver starts, and checks both the screens and the server's store. setUp builds a new driver,
 * server and ContentSteps for each test, and tearDown stops the driver, so the tests share no
 * state. The test logs on as c-a1 and opens an attendee's detail. It sends a message from the
 * compose screen after checking that an empty body is refused, then reads the sent record back
 * from the store. Last, it opens a message listed under Messages.
 */
package com.dralatix.conference.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dralatix.AppDriver;
import com.dralatix.conference.events.ContentSteps;
import com.dralatix.conference.messaging.view.compose.MessageComposeActivity;
import com.dralatix.conference.messaging.view.details.MessageDetailsFragmentActivity;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * From an attendee's detail, the Message action opens the compose screen, which sends the
 * message (the stand-in's store then holds it). The messages list shows a message the store
 * holds for the user, and it opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MessagingJobTest {
    private AppDriver driver;
    private ContentSteps steps;

    @Before
    public void setUp() throws Exception {
        // startServer returns the AppDriver kept by the test, already serving the store, and
        // ContentSteps is built on that driver.
        driver = new AppDriver().startServer();
        steps = new ContentSteps(driver);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void messageAnAttendeeAndReadAMessage() throws Exception {
        Activity main = driver.enterEvent(ContentSteps.EVENT);
        steps.logOn(main, "c-a1");
        steps.menu(main, "Attendees");
        Activity attendee = steps.open(main, "Diego Ramos", WidgetDetailsFragmentActivity.class);
        // The Message action on the attendee's detail starts the compose screen, and startNext
        // takes it as the next activity started.
        Shadows.shadowOf(attendee).clickMenuItem(R.id.attendeeDetailsMessage);
        Activity compose = driver.startNext(MessageComposeActivity.class);
        steps.awaitText(compose, "Diego Ramos");

        // Sending an empty body is refused: a toast asks for text and the screen stays open, so
        // nothing reaches the store.
        Shadows.shadowOf(compose).clickMenuItem(R.id.send);
        driver.settle();
        assertEquals("Please write something before posting.", ShadowToast.getTextOfLatestToast());
        assertFalse(compose.isFinishing());

        ((EditText) compose.findViewById(R.id.content)).setText("See you at the closing panel.");
        Shadows.shadowOf(compose).clickMenuItem(R.id.send);
        // The send finishes the screen only later, so simulated time is advanced in 200 ms steps.
        // It stops as soon as the screen is finishing, or after 20 steps (4 seconds), and the
        // assertion below fails if it never finished.
        for (int i = 0; i < 20 && !compose.isFinishing(); i++) {
            driver.passTime(200);
        }
        assertTrue(compose.isFinishing());
        // The store is read back from the server, and the last element of messages is taken as the
        // new one. Its senderId is the logged-on user and its recipientId is the opened attendee.
        JsonArray messages = ContentSteps.app(driver.readStore()).getAsJsonObject("content").getAsJsonArray("messages");
        JsonObject sent = messages.get(messages.size() - 1).getAsJsonObject();
        assertEquals("c-a1", sent.get("senderId").getAsString());
        assertEquals("c-a2", sent.get("recipientId").getAsString());
        assertEquals("See you at the closing panel.", sent.get("message").getAsString());
        // Returning from compose, then backing out of the attendee detail, brings the main screen
        // back to the front before the menu is switched.
        driver.returnToParent(compose);
        steps.back(attendee);

        steps.menu(main, "Messages");
        // The awaited text is a message the store already held for the user, not the one just
        // sent, so the list shows messages fetched from the server.
        steps.awaitText(main, "Shall we meet after the keynote?");
        Activity message = steps.open(main, "Diego Ramos", MessageDetailsFragmentActivity.class);
        steps.awaitText(message, "Shall we meet after the keynote?");
    }
}
