/*
 * Follows entry into an event end to end against the local test server. It covers download and
 * Open from the container home, the splash and its banner, the event disclaimer, and the main
 * drawer with its rows and colours. It also covers a single-event app that downloads its one event
 * at launch or reports a failed download, qmlink deep links through QMComponentNavigationActivity
 * and the navigator, and the language choice of a multilingual event. Each test starts its own
 * AppDriver and server, which stopServer stops only when one was started. Store edits are written
 * before the step that fetches them.
 */
package com.dralatix.conference.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralatix.AppDriver;
import com.dralatix.common.EventScreens;
import com.dralatix.conference.SplashActivity;
import com.dralatix.conference.SplashSnapEventLoadingActivity;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.core.conference.navigation.QMComponentNavigationActivity;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.conference.navigation.QMComponentNavigatorImpl;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.snap.SingleEventFragmentActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Entering a downloaded event runs its splash (banner ad shown, event
 * disclaimer refreshed), its disclaimer and opens its main menu, whose rows open their components
 * (a component that needs a log-on shows the log-on prompt); an event in other languages asks
 * which one first; a single-event app downloads its event first; a qmlink from outside opens a
 * component of the event last entered, and the navigator opens components, tabs, listings and
 * details by link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class EventEntryTest {
    /**
     * Set inside each test rather than in a setUp method, so the after-method checks it for null.
     */
    private AppDriver driver;

    @After
    public void stopServer() {
        // A test that fails before starting the driver leaves this field null.
        if (driver != null) {
            driver.stop();
        }
    }

    @Test
    public void enteringRunsSplashAndDisclaimerThenTheMenuOpensComponents() throws Exception {
        driver = new AppDriver().startServer();
        ContainerMainFragmentActivity home = driver.toContainerHome();
        driver.clickInRow(home, "Global Markets Summit", "Download");
        // The server's disclaimer is now a new one, which the downloaded event does not hold yet.
        JsonObject store = driver.readStore();
        // Changing the disclaimer id on the server after the download makes the refresh at entry
        // find a disclaimer the event does not hold yet.
        store.getAsJsonObject("apps").getAsJsonObject("dj-global-summit").getAsJsonArray("disclaimers").get(0)
                .getAsJsonObject().addProperty("disclaimerId", "summit-privacy-2");
        driver.writeStore(store);
        driver.clickInRow(home, "Global Markets Summit", "Open");

        SplashSnapEventLoadingActivity splash = driver.followStartupTo(SplashSnapEventLoadingActivity.class);
        // A non-null drawable on the splash button means the banner ad image was loaded.
        assertNotNull("the banner ad shows", ((ImageView) splash.findViewById(R.id.splashscreenButton)).getDrawable());
        DisclaimerDetailsFragmentActivity disclaimer = driver.followStartupTo(DisclaimerDetailsFragmentActivity.class);
        assertTrue(AppDriver.visibleTexts(disclaimer).toString(),
                AppDriver.visibleTexts(disclaimer).contains("Your attendance data is shared with the organisers only."));
        // Accepting the disclaimer lets the startup flow go on to the main screen.
        disclaimer.findViewById(R.id.disclaimerAcceptButton).performClick();

        MainDrawerActivity main = driver.followStartupTo(MainDrawerActivity.class);
        // The fetched disclaimer is stored under its id, so the next fetch updates that row.
        assertTrue(((QMDisclaimerComponent) QMMultiEventManagerImpl.getInstance().getQuickEvent("dj-global-summit")
                .getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey())).getDisclaimerDAO().init("summit-privacy-2").exists());
        List<String> rows = menuTitles(main);
        assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("Sessions", "Sponsors", "Documents", "My Profile")));
        assertFalse("a component without a screen has no row", rows.contains("Banner Ads"));
        assertEquals("Sessions", main.getTitle().toString());
        // The bar shown takes the event's header colour, the menu its navigation background (its text is light).
        assertTrue("the event's own bar shows", main.findViewById(R.id.toolbar).isShown());
        // Colours are compared with the style sheet's own values rather than fixed numbers.
        assertEquals(main.getStyleSheet().getHeaderBarColor(), ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(main.getStyleSheet().getNavigationBackgroundColor(),
                ((ColorDrawable) main.findViewById(R.id.mainDrawerMenuList).getBackground()).getColor());

        // The toolbar's menu button opens the drawer, a second tap closes it.
        DrawerLayout drawer = main.findViewById(R.id.mainDrawerLayout);
        // The navigation icon's description identifies the toolbar button tapped below.
        assertEquals("Open menu", ((Toolbar) main.findViewById(R.id.toolbar)).getNavigationContentDescription().toString());
        EventScreens.tapMenuButton(driver, main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        EventScreens.tapMenuButton(driver, main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        EventScreens.open(driver, main, "Documents");
        assertFalse("a row's tap closes the menu", drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("Documents", main.getTitle().toString());
        // The adapter's selected position follows the row opened and matches its index in the
        // titles read earlier.
        assertEquals(rows.indexOf("Documents"), ((com.dralatix.conference.start.adapter.MainDrawerMenuAdapter)
                ((ListView) main.findViewById(R.id.mainDrawerMenuList)).getAdapter()).getSelectedPosition());


        // The plain splash of an event outside a container shows its banner, then lets the flow go on.
        Intent plain = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtras(SplashActivity.getIntentBundle(false)).putExtra("snapEventAppId", "dj-global-summit");
        // The plain splash is started directly, outside the startup flow, for the event's app id.
        Activity plainSplash = driver.start(plain);
        assertNotNull(((ImageView) plainSplash.findViewById(R.id.splashscreenButton)).getDrawable());
        // Ten seconds of virtual time lets the splash run out its wait, after which it finishes
        // with RESULT_OK.
        driver.passTime(10_000);
        assertTrue(plainSplash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(plainSplash).getResultCode());
    }

    @Test
    public void aSingleEventAppDownloadsItsEventThenOpensItWithItsDisclaimer() throws Exception {
        driver = new AppDriver().startServer();
        configureSingleEventApp();
        driver.launch();

        driver.followStartupTo(SplashActivity.class);
        // The downloaded event configuration is stored under the external files folder, in a
        // folder named by the event's app id.
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                "DralaTix/dj-global-summit/QuickEvent.xml").isFile());
        DisclaimerDetailsFragmentActivity disclaimer = driver.followStartupTo(DisclaimerDetailsFragmentActivity.class);
        assertTrue(AppDriver.visibleTexts(disclaimer).toString(),
                AppDriver.visibleTexts(disclaimer).contains("Your attendance data is shared with the organisers only."));
        disclaimer.findViewById(R.id.disclaimerAcceptButton).performClick();
        driver.followStartupTo(MainDrawerActivity.class);
        // The current quick event id confirms that the app entered the single event.
        assertEquals("dj-global-summit", QMMultiEventManagerImpl.getInstance().getCurrentQuickEventId());
    }

    @Test
    public void aSingleEventAppWhoseDownloadFailsSaysSoAndEntersNothing() throws Exception {
        driver = new AppDriver().startServer();
        JsonObject store = driver.readStore();
        // Removing the event's configuration from the server makes its download fail.
        store.getAsJsonObject("apps").getAsJsonObject("dj-global-summit").remove("configuration");
        driver.writeStore(store);
        configureSingleEventApp();
        driver.launch();

        Activity single = driver.followStartupTo(SingleEventFragmentActivity.class);
        driver.waitForDialogText("The event could not be installed.");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling after the OK tap lets the single-event screen finish.
        driver.settle();
        assertTrue(single.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(single).getResultCode());
        // An empty current event id shows that no event was entered.
        assertEquals("", QMMultiEventManagerImpl.getInstance().getCurrentQuickEventId());
    }

    /** A single-event app: the container list off, the container naming its event (a deployment's configuration). */
    private static void configureSingleEventApp() throws java.io.IOException {
        // Reads the shipped container configuration so that only two parts of it change.
        String configuration;
        try (java.io.InputStream shipped = RuntimeEnvironment.getApplication().getAssets().open("container/QuickEvent.xml")) {
            configuration = new String(shipped.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The container list is switched off, and the self-closing container component is opened
        // up to hold a singleEventAppId field naming the event. Both replaces depend on the exact
        // shipped text.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), QMGlobalsXMLParser.CONFIGURATION_FILE_NAME).toPath(),
                configuration.replace("<containerEnabled>true</containerEnabled>", "<containerEnabled>false</containerEnabled>")
                        .replace("key=\"container\" title=\" \" />", "key=\"container\" title=\" \">"
                                + "<field name=\"singleEventAppId\">dj-global-summit</field></component>")
                        .getBytes(StandardCharsets.UTF_8));
    }

    /** The titles of the main menu's rows. */
    private static List<String> menuTitles(MainDrawerActivity main) {
        // Titles come from the adapter's DrawerItem entries, so rows outside the visible area are
        // included.
        ListView menu = main.findViewById(R.id.mainDrawerMenuList);
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((com.dralatix.conference.start.adapter.DrawerItem) menu.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void deepLinkOpensTheComponentInTheEventLastEntered() throws Exception {
        driver = new AppDriver().startServer();
        // A view intent with a qmlink URI, aimed explicitly at the navigation activity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("qmlink://HOME/sponsors"))
                .setClass(RuntimeEnvironment.getApplication(), QMComponentNavigationActivity.class);
        // No event entered yet: nothing opens.
        Activity navigation = driver.start(link);
        // With no event entered, the navigation screen finishes without starting anything.
        assertTrue(navigation.isFinishing());
        assertNull(driver.nextStartedActivity());

        driver.enterEvent("Global Markets Summit");
        // A new process: the app's singletons are gone.
        AppDriver.resetAppState();
        // A copy of the link intent is started, so the intent used before is not delivered again.
        driver.start(new Intent(link));
        Intent opened = driver.nextStartedActivity();
        assertNotNull(opened);
        // Even after the reset, the link reaches the event last entered and opens its main screen
        // on the linked component.
        assertEquals(MainDrawerActivity.class.getName(), opened.getComponent().getClassName());
        MainDrawerActivity main = (MainDrawerActivity) driver.start(opened);
        assertEquals("Sponsors", main.getTitle().toString());

        // Links to a tab, a listing and a detail, and the links the navigator builds.
        QMComponentNavigator navigator = new QMComponentNavigatorImpl(QMMultiEventManagerImpl.getInstance());
        QMComponent documents = QMMultiEventManagerImpl.getInstance().getCurrentQuickEvent()
                .getQMComponentsByKey().get("documents");
        String detailLink = navigator.createDeepLinkUrl(documents, null, "b-d1");
        // A detail link names the component key, then LISTING with the listing id and DETAIL with
        // the detail id; with a null listing, the detail id fills both.
        assertEquals("qmlink://HOME/documents/LISTING/b-d1/DETAIL/b-d1", detailLink);
        navigator.goTo(main, Uri.parse(detailLink));
        // The stack: the main screen on Documents at the listed document, then its detail.
        Intent home = driver.nextStartedActivity();
        Intent detail = driver.nextStartedActivity();
        // The two starts may arrive in either order, so they are swapped when the first lacks the
        // component-name extra.
        if (!home.hasExtra("mainEventCurrentComponentShowingName")) {
            Intent first = home;
            home = detail;
            detail = first;
        }
        assertEquals("Documents", home.getStringExtra("mainEventCurrentComponentShowingName"));
        assertEquals(com.dralatix.qmactivity.WidgetDetailsFragmentActivity.class.getName(), detail.getComponent().getClassName());
        // Both intents carry the same ID extra; the defaults -1 and -2 differ, so a missing extra
        // on either side fails the check.
        assertEquals(home.getLongExtra("ID", -1), detail.getLongExtra("ID", -2));
        assertTrue(AppDriver.visibleTexts(driver.start(detail)).contains("Floor guide"));

        navigator.open(main, Uri.parse("qmlink://HOME/documents/TAB/1"));
        Intent tab = driver.nextStartedActivity();
        // The number in the TAB segment lands in EVENT_TAB_INDEX; the default 0 differs from the
        // expected 1.
        assertEquals(1, tab.getIntExtra(com.dralatix.common.QMBundleKeys.EVENT_TAB_INDEX, 0));
        // A component without detail objects opens its main view from a listing link.
        navigator.open(main, Uri.parse("qmlink://HOME/about-the-app/LISTING/x"));
        assertEquals("About the App", driver.nextStartedActivity().getStringExtra("mainEventCurrentComponentShowingName"));
        // A tab that is not a number: the link is ignored.
        navigation = driver.start(new Intent(link).setData(Uri.parse("qmlink://HOME/documents/TAB/first")));
        // A tab that is not a number leaves the screen finishing with nothing started.
        assertTrue(navigation.isFinishing());
        assertNull(driver.nextStartedActivity());
    }

    @Test
    public void eventInOtherLanguagesAsksWhichOneAndOpensInIt() throws Exception {
        driver = new AppDriver().startServer();
        ContainerMainFragmentActivity home = driver.toContainerHome();
        driver.clickInRow(home, "Technology Forum", "Download");
        // Downloading this event asks for a password in a dialog, which the test fills in and
        // confirms.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppDriver.findEditText(dialog.getWindow().getDecorView()).setText("letmein");
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        driver.clickInRow(home, "Technology Forum", "Open");

        // This event offers other languages, so opening it starts the language list first.
        ContainerLanguagesFragmentActivity languages = (ContainerLanguagesFragmentActivity) driver.startNext(ContainerLanguagesFragmentActivity.class);
        ListView choices = languages.findViewById(R.id.languagesListView);
        int german = AppDriver.visibleTexts(choices).indexOf("Deutsch");
        // The row to click is found by the position of its text among the visible texts.
        choices.performItemClick(choices.getChildAt(german), german, choices.getItemIdAtPosition(german));
        MainDrawerActivity main = driver.followStartupTo(MainDrawerActivity.class);
        // Content shown in the chosen language proves that the event opened in it.
        assertTrue(AppDriver.visibleTexts(main).toString(), AppDriver.visibleTexts(main).contains("Zahlungen im Jahr 2027"));
    }
}
