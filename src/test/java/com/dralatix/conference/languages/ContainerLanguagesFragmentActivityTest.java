/*
 * Drives the container's language picker on the test server: from the first-run startup flow, from
 * the container's Settings, and from a hand-built intent whose download fails. Each test starts
 * the server in setUp and stops it in tearDown. Every test reaches the picker, reads its labels
 * with rows, then taps a row with choose, which pumps the app until the picker finishes or shows a
 * dialog. storedEventIds then checks which events were stored in the database kept for the chosen
 * locale.
 */
package com.dralatix.conference.languages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.dralatix.AppDriver;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.utility.QMSPManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The container's language picker on first run (ContainerLanguageSelectionStartupEvent →
 * ContainerLanguagesFragmentActivity) and from the container's Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerLanguagesFragmentActivityTest {

    /**
     * The application context, shared by the preferences check, the hand-built intent and the
     * database lookup.
     */
    private final Application app = RuntimeEnvironment.getApplication();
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
    public void firstRunListsTheServersLocales_choosingOneDownloadsItsDataAndSelectsIt() {
        // A fresh launch must pass through the initial load and startup activities before the
        // picker appears.
        assertEquals(ApplicationInitialLoadActivity.class, driver.launch().getClass());
        driver.startNext(AppStartupFlowActivity.class);
        Activity picker = driver.startNext(ContainerLanguagesFragmentActivity.class);
        assertEquals(Arrays.asList("English", "Français"), rows(picker));

        // Position 1 is "Français", by the order the assertion above fixes.
        choose(picker, 1);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        QMContainerQuickEvent container = QMMultiEventManagerImpl.getInstance().getContainerQuickEvent();
        assertEquals("fr_FR", container.getQMEventLocaleManager().getSelectedLocale());
        // This preference must be set, or the startup flow would open the picker again on the next
        // run.
        assertTrue("not asked again on the next run",
                new QMSPManagerImpl(app).getBooleanSharedPreferences("applicationHasShownEnterpriseLocale", false));
        // The chosen locale's data is stored in its own database, opened with the locale in its
        // context, so the three events under fr_FR show the download finished.
        assertEquals(Arrays.asList("dj-global-summit", "dj-tech-forum", "dj-wealth-conference"),
                storedEventIds(container.getAppId(), "fr_FR"));
    }

    @Test
    public void settingsOffersTheConfiguredLanguagesAndSwitchesTheContainerToTheChosenOne() {
        ContainerMainFragmentActivity home = driver.toContainerHome();
        driver.clickText(home, "Settings");
        driver.clickText(home, "Language: English");
        Activity picker = driver.startNext(ContainerLanguagesFragmentActivity.class);
        assertEquals(Arrays.asList("English", "Français"), rows(picker));

        choose(picker, 1);
        // The picker is finished, so the home activity returns to the front and its Settings row
        // can show the new language.
        driver.returnToParent(picker);

        assertEquals("fr_FR", QMMultiEventManagerImpl.getInstance().getContainerQuickEvent()
                .getQMEventLocaleManager().getSelectedLocale());
        driver.waitForText(home, "Language: Français");
    }

    @Test
    public void aFailedDownloadShowsTheErrorAndGivesNoOkResult() {
        // No launch flow runs in this test, so the container event is loaded here; without it
        // getAppId would have nothing to read.
        QMMultiEventManagerImpl.getInstance().loadContainerQuickEvent(app);
        QMContainerQuickEvent container = QMMultiEventManagerImpl.getInstance().getContainerQuickEvent();
        Intent intent = new Intent(app, ContainerLanguagesFragmentActivity.class)
                .putExtra("snapEventAppId", container.getAppId())
                .putExtra(QMBundleKeys.CONTAINER_LANGUAGE_SELECTION_STARTUP_EVENT, true)
                .putExtra("containerLanguageSelectCannotSkip", true);
        Activity picker = driver.start(intent);
        assertEquals(2, rows(picker).size());
        // With the server stopped, the download the choice starts cannot succeed.
        driver.stop();

        choose(picker, 1);

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("an alert", alert);
        assertTrue(AppDriver.visibleTexts(picker).contains("The language could not be loaded. Please try again."));
        assertFalse(picker.isFinishing());
        // The selected locale stays the default because the failed download did not select the new
        // one.
        assertEquals("en_US", container.getQMEventLocaleManager().getSelectedLocale());

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
        assertTrue(picker.isFinishing());
        // Dismissing the error ends the picker with RESULT_CANCELED, so a caller waiting for
        // RESULT_OK does not go on.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }


    private static List<String> rows(Activity picker) {
        ListView list = (ListView) picker.findViewById(R.id.languagesListView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // String.valueOf gives each adapter item's text, and "null" for a null item instead of
            // a NullPointerException.
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    /** Taps the row and waits for the download it starts to end. */
    private void choose(Activity picker, int position) {
        ListView list = (ListView) picker.findViewById(R.id.languagesListView);
        // getChildAt counts the views now on screen, so it matches the adapter position only while
        // the list is not scrolled.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // Wall-clock limit: the loop settles at least once and stops when the picker finishes
        // (success), when a dialog appears (failure), or after 20 000 ms if neither happens.
        long deadline = System.currentTimeMillis() + 20_000;
        do {
            driver.settle();
        } while (!picker.isFinishing() && ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline);
    }

    private List<String> storedEventIds(String appId, String locale) {
        List<String> ids = new ArrayList<>();
        // The cursor is closed by try-with-resources, and ORDER BY appId makes the list order
        // fixed for the assertion.
        try (Cursor cursor = QMDatabaseManagerImpl.getInstance(app).getQMDatabase(new QMDBContext(appId, locale), "SnapAppDB")
                .rawQuery("SELECT appId FROM QuickEvents ORDER BY appId", null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }
}
