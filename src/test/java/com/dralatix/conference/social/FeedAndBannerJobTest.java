/*
 * Checks the event's main screen rotating banners and the activity feed list, reading the feed's
 * adapter items rather than only the rows drawn on screen. The first test adds one announcement
 * and one tweet row to the stored ConferenceDB before entering the event, so they load with the
 * rest. The second test edits the feed component's fields in the stored configuration instead,
 * also before entering. `feed` renders each adapter item as "title / subtitle", and `row` builds
 * the active rows that are added.
 */
package com.dralatix.conference.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralatix.AppDriver;
import com.dralatix.common.EventScreens;
import com.dralatix.conference.activityfeed.model.QMActivityFeedItem;
import com.dralatix.conference.events.view.details.EventDetailsFragmentActivity;
import com.dralatix.conference.gallery.view.details.GalleryDetailsFragmentActivity;
import com.dralatix.dowjones16.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * From the start: the banner ads rotate on the event's main screen and a tap opens
 * the shown ad's link; the activity feed lists the announcements, photos, tweets and sessions of
 * the components it names (the event's own and ours), and a tap opens a photo or a session; with
 * its announcements and twitter fields off it lists none of the first and third.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAndBannerJobTest {
    /**
     * Supplies the driver and screen navigation for both tests.
     */
    @Rule
    public final EventScreens screens = new EventScreens();

    @Test
    public void bannersRotateAndOpenTheirLinks_feedListsAndOpensItems() throws Exception {
        AppDriver driver = screens.driver();
        JsonObject store = driver.readStore();
        // The app's ConferenceDB tables in the store that the event loads on entry.
        JsonObject data = SocialTestSupport.app(store).getAsJsonObject("databases").getAsJsonObject("ConferenceDB");
        // Written to the store before `enterEvent`, so the new rows are part of the loaded data.
        data.getAsJsonArray("Announcements").add(row("announcementId", "an-ours", "Lunch is served on level 2."));
        data.getAsJsonArray("Tweets").add(row("tweetId", "tw-ours", "Notes from #GMS16 are up."));
        driver.writeStore(store);
        Activity main = driver.enterEvent("Global Markets Summit");

        // The first ad, then after its 3 s the second; a tap opens the ad on screen.
        driver.passTime(100);
        ImageView banner = main.findViewById(R.id.bannerAdImageView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull(banner.getDrawable());
        banner.performClick();
        // The click starts a view of the link of the ad currently shown.
        assertEquals("https://www.example.com/summit-partner", driver.nextStartedActivity().getDataString());
        driver.passTime(3000);
        banner.performClick();
        Intent second = driver.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, second.getAction());
        assertEquals("http://example.org/sponsor-two", second.getDataString());

        // The announcements' texts, the gallery's photos with their galleries, the tweets'
        // texts, then the sessions with their rooms.
        screens.open(main, "Feed");
        ListView list = main.findViewById(R.id.activityFeedList);
        List<String> feed = feed(list);
        // The first nine items come in a fixed order: three announcements (the added one last),
        // three photos subtitled with their gallery, then three tweets. Announcements and tweets
        // have no subtitle, so the concatenation shows "null".
        assertEquals(Arrays.asList("Registration opens at 8:00 in the main lobby. / null",
                "The evening reception moves to the terrace. / null", "Lunch is served on level 2. / null",
                "Opening keynote stage / Keynote photos", "Panel on rates / Keynote photos", "Evening reception / Networking evening",
                "Great start to #GMS16 with the opening keynote. / null", "Packed room for rates and currencies at #GMS16. / null",
                "Notes from #GMS16 are up. / null"), feed.subList(0, 9));
        // Sessions follow the first nine items; only their presence is checked, not their order.
        assertTrue(feed.toString(), feed.containsAll(Arrays.asList("Opening keynote / Main hall", "Rates and currencies / Room B")));
        // Row 2 is the added announcement; only its title shows as text.
        assertEquals(Arrays.asList("Lunch is served on level 2."), AppDriver.visibleTexts(list.getChildAt(2)));
        assertEquals(Arrays.asList("Opening keynote stage", "Keynote photos"), AppDriver.visibleTexts(list.getChildAt(3)));

        int sessionRow = feed.indexOf("Rates and currencies / Room B");
        // The click uses the adapter's position and id, with no row view.
        list.performItemClick(null, sessionRow, list.getItemIdAtPosition(sessionRow));
        Intent session = driver.nextStartedActivity();
        assertEquals(EventDetailsFragmentActivity.class.getName(), session.getComponent().getClassName());
        // `getLongExtra` defaults to 0, so a positive value shows that a session id was passed.
        assertTrue(session.getLongExtra("ID", 0) > 0);
        int photoRow = feed.indexOf("Panel on rates / Keynote photos");
        list.performItemClick(null, photoRow, list.getItemIdAtPosition(photoRow));
        Activity photo = driver.startNext(GalleryDetailsFragmentActivity.class);
        assertTrue(AppDriver.visibleTexts(photo).contains("Panel on rates"));
    }

    @Test
    public void feedWithAnnouncementsAndTwitterOff_listsNoneOfThem() throws Exception {
        AppDriver driver = screens.driver();
        JsonObject store = driver.readStore();
        for (JsonElement component : SocialTestSupport.app(store).getAsJsonObject("configuration").getAsJsonArray("components")) {
            // Only the summit-activityfeed component is changed. Setting announcements to the
            // string "false" and dropping the twitter field turns off both kinds.
            if ("summit-activityfeed".equals(component.getAsJsonObject().get("id").getAsString())) {
                component.getAsJsonObject().getAsJsonObject("fields").addProperty("announcements", "false");
                component.getAsJsonObject().getAsJsonObject("fields").remove("twitter");
            }
        }
        driver.writeStore(store);
        Activity main = driver.enterEvent("Global Markets Summit");
        screens.open(main, "Feed");
        List<String> feed = feed(main.findViewById(R.id.activityFeedList));
        // With announcements gone, a photo heads the list.
        assertEquals("Opening keynote stage / Keynote photos", feed.get(0));
        assertTrue(feed.toString(), feed.contains("Opening keynote / Main hall"));
        assertFalse(feed.toString(), feed.contains("Registration opens at 8:00 in the main lobby. / null"));
        assertFalse(feed.toString(), feed.contains("Great start to #GMS16 with the opening keynote. / null"));
    }

    /** The feed's items, each as "title / subtitle". */
    private static List<String> feed(ListView list) {
        // Reads every adapter item, including those not drawn; each must be a
        // `QMActivityFeedItem`.
        List<String> feed = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            QMActivityFeedItem item = (QMActivityFeedItem) list.getAdapter().getItem(i);
            feed.add(item.title + " / " + item.subtitle);
        }
        return feed;
    }

    /**
     * A row active on load (`isActive` 1), with its id under the given column name and its text.
     */
    private static JsonObject row(String idColumn, String id, String text) {
        JsonObject row = new JsonObject();
        row.addProperty(idColumn, id);
        row.addProperty("text", text);
        row.addProperty("isActive", 1);
        return row;
    }
}
