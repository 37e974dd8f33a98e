package com.dralatix.conference.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dralatix.AppDriver;
import com.dralatix.conference.events.view.details.EventDetailsFragmentActivity;
import com.dralatix.conference.speakers.view.details.SpeakerDetailsFragmentActivity;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The sessions list (all, then one track), a session's detail with its time, location
 * (its venue or its landmark on the map), speakers, documents, Q&A and notes, a speaker's detail
 * reached from a session and from the speakers list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SessionsJobTest {
    private AppDriver driver;
    private ContentSteps steps;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
        steps = new ContentSteps(driver);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void sessionsListDetailSpeakersAndTracks() throws Exception {
        steps.addDocument("c-s3");

        Activity main = driver.enterEvent(ContentSteps.EVENT);
        steps.logOn(main, "c-a1");
        steps.menu(main, "Sessions");
        List<String> list = steps.awaitText(main, "Closing panel");
        // Every session, ordered by day and time, with its times as the app formats them.
        assertTrue(list.toString(), list.containsAll(java.util.Arrays.asList("9:00 AM - 10:00 AM", "Opening keynote",
                "Rates and currencies", "10:00 AM - 11:00 AM", "Equity outlook", "2:00 PM - 3:30 PM", "Digital assets")));
        assertTrue(list.indexOf("Rates and currencies") < list.indexOf("Equity outlook"));
        // A row's menu button shows its word.
        assertTrue(AppDriver.visibleTexts(AppDriver.rowOf(main, "Equity outlook")).contains("Session options"));

        // The session's date, time, location (its venue, tappable), speakers and documents.
        Activity detail = steps.open(main, "Equity outlook", EventDetailsFragmentActivity.class);
        List<String> texts = steps.awaitText(detail, "Ada Moreau");
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Thursday, December 17, 2026", "10:00 AM - 11:00 AM",
                "Room A, Harbour Conference Centre", "Where stocks go from here.", "Speakers", "Equity outlook slides")));
        Activity venue = steps.open(detail, "Room A, Harbour Conference Centre", WidgetDetailsFragmentActivity.class);
        steps.awaitText(venue, "1 Harbour Way, New York, NY 10004, USA");
        steps.back(venue);
        Activity document = steps.open(detail, "Equity outlook slides", WidgetDetailsFragmentActivity.class);
        steps.awaitText(document, "Equity outlook slides");
        steps.back(document);

        // A question about the session goes to the server; a note stays with the session.
        steps.tap(detail, "Type a question");
        steps.enterText("When will rates fall?");
        for (int i = 0; i < 20 && questions().size() == 0; i++) {
            driver.passTime(200);
        }
        JsonObject question = questions().get(0).getAsJsonObject();
        assertEquals("c-s3", question.get("eventId").getAsString());
        assertEquals("c-a1", question.get("attendeeId").getAsString());
        assertEquals("When will rates fall?", question.get("question").getAsString());
        steps.tap(detail, "Add a note");
        steps.enterText("Ask about small caps");
        steps.awaitText(detail, "Ask about small caps");

        // From a session: the speaker's fields and sessions; a session of the speaker opens.
        Activity speaker = steps.open(detail, "Ada Moreau", SpeakerDetailsFragmentActivity.class);
        texts = steps.awaitText(speaker, "Opening keynote");
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Ada", "Moreau", "Chief Economist", "Example Bank",
                "ada.moreau@example.com", "Equity outlook")));
        Activity keynote = steps.open(speaker, "Opening keynote", EventDetailsFragmentActivity.class);
        // The keynote's room is a landmark of the map (tappable), and the user has a seat there.
        texts = steps.awaitText(keynote, "Seat C12");
        steps.tap(keynote, "Main hall");
        Intent map = driver.nextStartedActivity();
        assertEquals("Main hall, ground floor", map.getStringExtra("activity_title"));
        steps.back(driver.start(map));
        steps.back(keynote);
        steps.back(speaker);
        steps.back(detail);

        // One track: the tracks component hands its track to the sessions list.
        steps.menu(main, "Tracks");
        Activity track = steps.open(main, "Technology", QMStandardListFragmentActivity.class);
        texts = steps.awaitText(track, "Digital assets");
        assertFalse(texts.toString(), texts.contains("Equity outlook"));
        assertEquals("Technology", track.getTitle().toString());
        steps.back(track);

        // From the speakers component.
        steps.menu(main, "Speakers");
        speaker = steps.open(main, "Ben Okafor", SpeakerDetailsFragmentActivity.class);
        texts = steps.awaitText(speaker, "Digital assets");
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Head of Digital Assets", "Ledger Partners")));
    }

    private JsonArray questions() throws java.io.IOException {
        return ContentSteps.app(driver.readStore()).getAsJsonObject("content").getAsJsonArray("questions");
    }
}
