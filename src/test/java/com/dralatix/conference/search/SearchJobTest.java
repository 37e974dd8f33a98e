/*
 * Exercises search against a new local server for each test, reading results as the list of
 * visible texts. The first test searches the sessions list and one track's sessions, and, through
 * searchFinds, the sponsors, attendees and documents lists. It then uses universal search and
 * collapses and expands a section by tapping its header. The second test adds two video rows to
 * the served database, finds them with universal search and checks the file URL given to the
 * player. openSearch opens a list's search screen from its header, and every search ends with a
 * query that matches nothing.
 */
package com.dralatix.conference.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import android.widget.VideoView;

import com.dralatix.AppDriver;
import com.dralatix.common.VideoPlayActivity;
import com.dralatix.conference.attendees.view.search.AttendeeSearchActivity;
import com.dralatix.conference.documents.view.search.DocumentSearchActivity;
import com.dralatix.conference.events.ContentSteps;
import com.dralatix.conference.events.view.details.EventDetailsFragmentActivity;
import com.dralatix.conference.events.view.search.EventSearchActivity;
import com.dralatix.conference.speakers.view.details.SpeakerDetailsFragmentActivity;
import com.dralatix.conference.sponsors.view.search.SponsorSearchActivity;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * Search within the sessions (also within one track), sponsors, attendees and documents:
 * matches, "no results", Back. Universal search across the components, its sections
 * collapsing and expanding, a match opening its detail; a video it finds plays full screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SearchJobTest {
    /**
     * The text shown when a query matches nothing; every search here ends by waiting for it.
     */
    private static final String NO_RESULTS = "No results found.";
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
    public void searchWithinListsAndAcrossComponents() throws Exception {
        steps.addDocument("");
        Activity main = driver.enterEvent(ContentSteps.EVENT);
        steps.logOn(main, "c-a1");

        steps.menu(main, "Sessions");
        // The query must show the matching session and leave out one whose title lacks the word.
        // Opening the match and backing out returns to the same search screen, which then takes
        // the next query.
        Activity search = openSearch(main, EventSearchActivity.class);
        steps.type(search, "outlook");
        List<String> texts = steps.awaitText(search, "Equity outlook");
        assertFalse(texts.toString(), texts.contains("Opening keynote"));
        steps.back(steps.open(search, "Equity outlook", EventDetailsFragmentActivity.class));
        steps.type(search, "zzz");
        steps.awaitText(search, NO_RESULTS);
        steps.back(search);

        // Within a track, the search covers only the track's sessions.
        steps.menu(main, "Tracks");
        Activity track = steps.open(main, "Technology", QMStandardListFragmentActivity.class);
        search = openSearch(track, EventSearchActivity.class);
        // Even the one-letter query leaves out a session from outside the track, so the scope
        // comes from the track and not from the query.
        steps.type(search, "o");
        texts = steps.awaitText(search, "Digital assets");
        assertFalse(texts.toString(), texts.contains("Equity outlook"));
        steps.back(search);
        steps.back(track);

        // Each call gives the menu, the search screen type, a query, a title the query must find
        // and one it must leave out.
        searchFinds(main, "Sponsors", SponsorSearchActivity.class, "analytics", "Northwind Data", "Example Bank");
        searchFinds(main, "Attendees", AttendeeSearchActivity.class, "Diego", "Diego Ramos", "Ann Lee");
        searchFinds(main, "Documents", DocumentSearchActivity.class, "slides", "Equity outlook slides", "Market Outlook 2027");

        // Universal search: one query, a section per component that has matches.
        steps.menu(main, "Search");
        steps.type(main, "example");
        texts = steps.awaitText(main, "Ada Moreau");
        // Attendees and speakers match by company, sponsors by name; the Sponsors header collapses
        // and expands its section.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Attendees", "Diego Ramos", "Speakers", "Sponsors")));
        assertFalse(texts.toString(), texts.contains("Equity outlook"));
        // The sponsor title is counted with every section open, because attendee and speaker rows
        // can show the same text. Collapsing Sponsors must remove exactly one occurrence, so the
        // expected count is matches - 1.
        int matches = Collections.frequency(texts, "Example Bank");
        steps.tap(main, "Sponsors");
        // The section changes only after the tap has been processed, so time is advanced in 200 ms
        // steps, at most 10, until the count moves. The second tap expands the section, and the
        // loop waits until the count is back.
        for (int i = 0; i < 10 && Collections.frequency(AppDriver.visibleTexts(main), "Example Bank") == matches; i++) {
            driver.passTime(200);
        }
        texts = AppDriver.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("Sponsors") && Collections.frequency(texts, "Example Bank") == matches - 1);
        steps.tap(main, "Sponsors");
        for (int i = 0; i < 10 && Collections.frequency(AppDriver.visibleTexts(main), "Example Bank") < matches; i++) {
            driver.passTime(200);
        }
        assertEquals(matches, Collections.frequency(AppDriver.visibleTexts(main), "Example Bank"));
        // A speaker match opens the speaker detail. Backing out returns to the search, which still
        // takes a new query.
        steps.back(steps.open(main, "Ada Moreau", SpeakerDetailsFragmentActivity.class));
        steps.type(main, "zzz");
        steps.awaitText(main, NO_RESULTS);
    }

    /** Videos are found by a word of their titles; a tap plays the tapped one full screen, its end comes back. */
    @Test
    public void searchFindsAndPlaysVideos() throws Exception {
        // Before the event is entered, the store gets a files entry for the second video and two
        // Videos rows, so the app loads them. The first row points at b-highlights.mp4, which this
        // test does not add.
        JsonObject store = driver.readStore();
        JsonObject app = ContentSteps.app(store);
        app.getAsJsonObject("files").addProperty("rates-day-two.mp4", "video");
        JsonArray videos = app.getAsJsonObject("databases").getAsJsonObject("ConferenceDB").getAsJsonArray("Videos");
        videos.add(video("v-rates-1", "Rates webcast: day one", "b-highlights.mp4"));
        videos.add(video("v-rates-2", "Rates webcast: day two", "rates-day-two.mp4"));
        driver.writeStore(store);
        Activity main = driver.enterEvent(ContentSteps.EVENT);

        steps.menu(main, "Search");
        steps.type(main, "webcast");
        List<String> texts = steps.awaitText(main, "Rates webcast: day two");
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Videos", "Rates webcast: day one")));
        assertFalse(texts.toString(), texts.contains("Summit highlights"));
        Activity player = steps.open(main, "Rates webcast: day two", VideoPlayActivity.class);
        VideoView video = (VideoView) player.findViewById(R.id.VideoView);
        // The player gets the row's videoUrl with {serverUrl} replaced by the server's base URL.
        assertEquals(driver.getServer().getBaseUrl() + "/api/" + ContentSteps.APP_ID + "/files/rates-day-two.mp4",
                Shadows.shadowOf(video).getVideoURIString());
        // Calling the completion listener directly plays out the video's end: the player finishes,
        // and returning to its parent gives main.
        Shadows.shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
        assertTrue(driver.returnToParent(player) == main);
        steps.type(main, "zzz");
        steps.awaitText(main, NO_RESULTS);
    }

    /**
     * Builds a Videos row whose videoUrl holds the literal {serverUrl} placeholder, with isActive
     * 1.
     */
    private static JsonObject video(String id, String title, String file) {
        JsonObject video = new JsonObject();
        video.addProperty("videoId", id);
        video.addProperty("title", title);
        video.addProperty("videoUrl", "{serverUrl}/api/" + ContentSteps.APP_ID + "/files/" + file);
        video.addProperty("isActive", 1);
        return video;
    }

    /** Search in one component's list: a query shows the match and leaves the other out; none matches "zzz". */
    private void searchFinds(Activity main, String menu, Class<? extends Activity> type, String query, String match, String other) {
        steps.menu(main, menu);
        Activity search = openSearch(main, type);
        steps.type(search, query);
        List<String> texts = steps.awaitText(search, match);
        assertFalse(texts.toString(), texts.contains(other));
        steps.type(search, "zzz");
        steps.awaitText(search, NO_RESULTS);
        steps.back(search);
    }

    /**
     * Waits until the list shows its Search… header, clicks the header view, and returns the
     * activity started next, which must be of the given type.
     */
    private Activity openSearch(Activity list, Class<? extends Activity> type) {
        steps.awaitText(list, "Search…");
        list.findViewById(R.id.listViewSearchHeader).performClick();
        return driver.startNext(type);
    }
}
