/*
 * Walks one long user journey against a local server started before the test and stopped after it.
 * It reaches the container home, downloads and opens an event, and follows the startup flow
 * through the beacon explanation to the event's main screen. From there it clicks list rows and
 * tappable texts, takes each new screen with startNext, checks it by visible texts or the web
 * view's last URL, and backs out so the main screen is the base for the next step. Later steps
 * build intents and fragments directly from the current event, and one video intent is started
 * three times.
 */
package com.dralatix.conference.venues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dralatix.conference.videos.QMVideosComponent;
import com.dralatix.conference.videos.model.QMVideo;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.qmactivity.QMWebSectionFragment;
import com.dralatix.qmactivity.tabs.QMFragmentPagerActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

import com.dralatix.AppDriver;
import com.dralatix.conference.abouttheapp.view.AboutTheAppDetailsFragmentActivity;
import com.dralatix.conference.beacons.view.BeaconAvailabilityActivity;
import com.dralatix.conference.events.view.details.EventDetailsFragmentActivity;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.snap.ContainerMainFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * From the start: entering the sample event (it has beacons) asks for the location permission and,
 * without Bluetooth LE on this host, explains why beacons cannot run; a session's landmark
 * and another session's venue are shown on the map; the About and Web tiles show their pages;
 * a component's main fragment alone, a web section whose links open outside,
 * and a video played full screen as search opens it: to its end, skipped, offline.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    /**
     * The map view's text: centre, zoom, marker count and whether my-location is on. Both the
     * landmark and the venue screens must show this same string, so both resolve to the same place
     * with one marker.
     */
    private static final String MARKED_VENUE = "Map at lat/lng: (51.5054,-0.0235) zoom 15.0, markers 1, my location on";
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void entryExplainsBeacons_sessionPlacesShowOnTheMap_webPagesAndAVideoShow() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ContainerMainFragmentActivity home = driver.toContainerHome();
        driver.clickInRow(home, "Global Markets Summit", "Download");
        driver.clickInRow(home, "Global Markets Summit", "Open");
        Activity explanation = driver.followStartupTo(BeaconAvailabilityActivity.class);
        // Checked right after the explanation screen appears, so the coarse location permission
        // must already be granted on the way there.
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION));
        assertTrue(AppDriver.visibleTexts(explanation).contains("Bluetooth is not available on this device."));
        // Accepting the explanation is what lets the startup flow go on to the main event screen.
        explanation.findViewById(R.id.accept_button).performClick();
        driver.settle();
        Activity main = driver.followStartupTo(MainEventActivity.class);

        // The first session has a landmark: its location opens the interactive map.
        clickListItem(main, "Opening keynote");
        Activity session = driver.startNext(EventDetailsFragmentActivity.class);
        tap(session, "Main hall");
        Activity map = driver.startNext(WidgetDetailsFragmentActivity.class);
        List<String> texts = AppDriver.visibleTexts(map);
        assertTrue(texts.toString(), texts.contains("Main hall, ground floor"));
        // Each check passes the whole text list as its message, so a failure shows what the screen
        // did show.
        assertTrue(texts.toString(), texts.contains(MARKED_VENUE));
        // Fine location is checked only after the map has shown, while coarse location was checked
        // at entry.
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION));
        // Backing out of the map and then the session returns to main, so the next clickListItem
        // searches main's lists again.
        driver.back(map);
        driver.back(session);

        // The second session is held at a venue: its location opens the venue with its map.
        clickListItem(main, "Rates and currencies");
        session = driver.startNext(EventDetailsFragmentActivity.class);
        tap(session, "Room B, Summit Conference Centre");
        Activity venue = driver.startNext(WidgetDetailsFragmentActivity.class);
        texts = AppDriver.visibleTexts(venue);
        assertTrue(texts.toString(), texts.contains("1 Harbour Street, London, E14 5AB, United Kingdom"));
        assertTrue(texts.toString(), texts.contains(MARKED_VENUE));
        driver.back(venue);
        driver.back(session);

        // About the App: the drawer shows its zoomable page in place.
        clickListItem(main, "About");
        // About is shown inside main itself rather than in a new activity, so its web view is
        // looked up on main.
        WebView aboutPage = (WebView) main.findViewById(R.id.webView);
        // Only the path suffix is compared because the URL's base belongs to the local server
        // started for the test.
        assertTrue(shadowOf(aboutPage).getLastLoadedUrl(), shadowOf(aboutPage).getLastLoadedUrl().endsWith("/api/dj-global-summit/files/about.html"));
        assertTrue(aboutPage.getSettings().getBuiltInZoomControls());

        // The web component opens its page in its own screen.
        clickListItem(main, "Web");
        Activity web = driver.startNext(QMWebActivity.class);
        WebView webPage = (WebView) web.findViewById(R.id.webView);
        assertTrue(shadowOf(webPage).getLastLoadedUrl(), shadowOf(webPage).getLastLoadedUrl().endsWith("/api/dj-global-summit/files/web.html"));
        assertEquals("Web", web.getTitle().toString());
        driver.back(web);

        // The event opened above; its app id, locale, components and database feed the intents and
        // fragments built below.
        QMQuickEvent event = QMMultiEventManagerImpl.getInstance().getCurrentQuickEvent();
        // A component's main fragment alone: the About page in the fragment host.
        Intent hostIntent = new Intent(app, QMFragmentPagerActivity.class)
                .putExtra("component_id", "summit-about").putExtra("snapEventAppId", event.getAppId());
        // Starting the fragment host with just a component id shows that component's main fragment
        // alone.
        Activity host = driver.start(hostIntent);
        WebView hosted = (WebView) host.findViewById(R.id.webView);
        assertTrue(shadowOf(hosted).getLastLoadedUrl().endsWith("/files/about.html"));

        // A web section whose links open in other apps (a phone and a browser are installed).
        installApp("com.example.phone", Intent.ACTION_DIAL, "tel");
        installApp("com.example.browser", Intent.ACTION_VIEW, "https");
        Bundle sectionArgs = new Bundle();
        sectionArgs.putString("component_id", "summit-webview");
        sectionArgs.putString("snapEventAppId", event.getAppId());
        sectionArgs.putString("activity_title", "Contact");
        ((FragmentActivity) host).getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, QMWebSectionFragment.newInstance(sectionArgs)).commitNow();
        driver.settle();
        assertTrue(AppDriver.visibleTexts(host).contains("Contact"));
        WebView section = (WebView) host.findViewById(R.id.webView);
        // The web view client is taken from the shadow and called directly, as a tapped link would
        // call it.
        android.webkit.WebViewClient links = shadowOf(section).getWebViewClient();
        // A true result means the client handled the link itself; the dial intent started next
        // shows it went out to the phone app.
        assertTrue(links.shouldOverrideUrlLoading(section, "tel:+441234567"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(links.shouldOverrideUrlLoading(section, "https://example.com/summit"));
        // Each getNextStartedActivity call takes one started intent off the queue, so these checks
        // follow the order in which the two links were handled.
        assertEquals("https://example.com/summit", shadowOf(app).getNextStartedActivity().getDataString());
        driver.back(host);

        // A video found by search plays full screen (the intent search's adapter builds).
        QMVideosComponent videos = (QMVideosComponent) event.getQMComponentsByKey().get(QMVideosComponent.getComponentKey());
        QMVideo video = new QMVideo(new QMDBContext(event.getAppId(), event.getQMEventLocaleManager().getSelectedLocale()),
                new DatabaseManagerAccessor(event).getDBManager(), "b-vid1");
        Intent play = videos.getOnListItemClickedIntent(main, video);
        // Played to its end: OK.
        Activity player = driver.start(play);
        VideoView videoView = (VideoView) player.findViewById(R.id.VideoView);
        assertTrue(shadowOf(videoView).getVideoURIString().endsWith("/files/b-highlights.mp4"));
        // Fires the completion callback directly, as if playback reached its end; the player must
        // then be finishing with RESULT_OK.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        // Skipped: OK; the Skip button is on the controls the player shows once the video is ready.
        player = driver.start(play);
        videoView = (VideoView) player.findViewById(R.id.VideoView);
        // The controller is read from the VideoView's private field by reflection; anchoring it
        // attaches its view so the Skip button can be found by its text.
        MediaController controls = (MediaController) ReflectionHelpers.getField(videoView, "mMediaController");
        controls.setAnchorView(videoView);
        AppDriver.findText(controls, "Skip").performClick();
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        // Offline: the player closes without a result.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a disconnected Wi-Fi connection; the player started afterwards
        // must finish at once with RESULT_CANCELED.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        player = driver.start(play);
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(player).getResultCode());
    }

    private static void installApp(String packageName, String action, String scheme) throws Exception {
        // The fake activity is named by the package plus ".Main"; the filter matches only the
        // given action, the default category and the given scheme.
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** Clicks the innermost view with a click action that shows the text. */
    private void tap(Activity activity, String text) {
        // Searches the whole window from the decor view and fails with the window's visible texts
        // when nothing matches. It then settles so the click's work runs before the next step.
        View target = findTappable(activity.getWindow().getDecorView(), text);
        assertNotNull("nothing to tap showing " + text + " in " + AppDriver.visibleTexts(activity), target);
        target.performClick();
        driver.settle();
    }

    /**
     * Depth-first: it prunes any subtree that is hidden or does not show the text, tries children
     * in order, and returns the deepest clickable match. A view with listeners is returned only
     * when none of its children qualifies. For example, a clickable row holding a plain TextView
     * "Main hall" returns the row.
     */
    private static View findTappable(View view, String text) {
        if (view.getVisibility() != View.VISIBLE || !AppDriver.visibleTexts(view).contains(text)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTappable(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.hasOnClickListeners() ? view : null;
    }

    /** Clicks the row of a list (the first list holding a row with the text, shown or not). */
    private void clickListItem(Activity activity, String text) {
        // Rows are built through the adapter's getView, so rows scrolled out of view or not yet
        // drawn are searched too. performItemClick with the adapter's item id acts like a user's
        // tap on that row.
        List<AbsListView> lists = new ArrayList<>();
        collectLists(activity.getWindow().getDecorView(), lists);
        for (AbsListView list : lists) {
            for (int position = 0; position < list.getAdapter().getCount(); position++) {
                View row = list.getAdapter().getView(position, null, list);
                if (AppDriver.visibleTexts(row).contains(text)) {
                    list.performItemClick(row, position, list.getAdapter().getItemId(position));
                    driver.settle();
                    return;
                }
            }
        }
        // Reached only when no list in the window has a row showing the text.
        throw new AssertionError("no list row showing " + text);
    }

    /**
     * Collects only lists that have an adapter, in tree order, and keeps descending into each
     * view's children, including a list's own.
     */
    private static void collectLists(View view, List<AbsListView> lists) {
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            lists.add((AbsListView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }
}
