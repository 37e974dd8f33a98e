package com.dralatix.conference.social;

import static org.junit.Assert.assertEquals;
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SO20 and SO19 from the start: the banner ads rotate on the event's main screen and a tap opens
 * the shown ad's link; the activity feed lists the photos and sessions of the components it names,
 * and a tap opens one.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAndBannerJobTest {
    @Rule
    public final EventScreens screens = new EventScreens();

    @Test
    public void bannersRotateAndOpenTheirLinks_feedListsAndOpensItems() throws Exception {
        AppDriver driver = screens.driver();
        Activity main = driver.enterEvent("Global Markets Summit");

        // SO20: the first ad, then after its 3 s the second; a tap opens the ad on screen.
        driver.passTime(100);
        ImageView banner = main.findViewById(R.id.bannerAdImageView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull(banner.getDrawable());
        banner.performClick();
        assertEquals("https://www.example.com/summit-partner", driver.nextStartedActivity().getDataString());
        driver.passTime(3000);
        banner.performClick();
        Intent second = driver.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, second.getAction());
        assertEquals("http://example.org/sponsor-two", second.getDataString());

        // SO19: the gallery's photos with their galleries, then the sessions with their rooms.
        screens.open(main, "Feed");
        ListView list = main.findViewById(R.id.activityFeedList);
        List<String> feed = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            QMActivityFeedItem item = (QMActivityFeedItem) list.getAdapter().getItem(i);
            feed.add(item.title + " / " + item.subtitle);
        }
        assertEquals(Arrays.asList("Opening keynote stage / Keynote photos", "Panel on rates / Keynote photos",
                "Evening reception / Networking evening"), feed.subList(0, 3));
        assertTrue(feed.toString(), feed.containsAll(Arrays.asList("Opening keynote / Main hall", "Rates and currencies / Room B")));
        assertEquals(Arrays.asList("Opening keynote stage", "Keynote photos"), AppDriver.visibleTexts(list.getChildAt(0)));

        int sessionRow = feed.indexOf("Rates and currencies / Room B");
        list.performItemClick(null, sessionRow, list.getItemIdAtPosition(sessionRow));
        Intent session = driver.nextStartedActivity();
        assertEquals(EventDetailsFragmentActivity.class.getName(), session.getComponent().getClassName());
        assertTrue(session.getLongExtra("ID", 0) > 0);
        int photoRow = feed.indexOf("Panel on rates / Keynote photos");
        list.performItemClick(null, photoRow, list.getItemIdAtPosition(photoRow));
        Activity photo = driver.startNext(GalleryDetailsFragmentActivity.class);
        assertTrue(AppDriver.visibleTexts(photo).contains("Panel on rates"));
    }
}
