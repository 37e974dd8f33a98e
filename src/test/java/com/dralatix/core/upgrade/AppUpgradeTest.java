/*
 * Checks how AppUpgrade picks an upgrade type by comparing the version data stored in the
 * "QMAppUpgradeVersion" preferences (template version, version code under "revisionNumber", build
 * under "buildNumber") with the running build, and what each type clears or keeps. Two tests
 * launch the whole app through AppDriver. The others build AppUpgrade directly through upgrade(),
 * which sets the package's version code in Robolectric's package manager and wraps the application
 * in BuildContext so that the template version and build number come from the arguments. Each case
 * calls storeLastRun for the stored side before creating and querying its AppUpgrade.
 */
package com.dralatix.core.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.dralatix.AppDriver;
import com.dralatix.application.QMApplication;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.utility.IOUtility;
import com.dralatix.webservice.WebserviceCacheDBManagerImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * After an app update the stored version data decide the upgrade type, and the upgrade
 * clears or keeps the stored data by that type; the container home then says the app was updated.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {
    /**
     * The Robolectric application, cast below to QMApplication and Injector, which the shown code
     * treats it as.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppDriver driver;

    @After
    public void stop() {
        // The classification tests never create a driver, and JUnit makes a new instance for each
        // test, so the field is still null in those runs.
        if (driver != null) {
            driver.stop();
        }
    }

    @Test
    public void launchAfterAMajorUpdateUpgradesAndRecordsTheNewVersion() throws Exception {
        driver = new AppDriver().startServer();
        // A stored version of 0.9 against the build's TemplateVersion is expected to be a major
        // step, which must remove the default preference written next.
        storeLastRun("0.9", 1, "1");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("oldSetting", "x").commit();

        driver.launch();
        // The checks below read the state that the launch's upgrade leaves behind, so the launch
        // is driven until its first activity starts.
        driver.nextStartedActivity();

        // After the upgrade, the stored version is the running build's template version.
        assertEquals(app.getString(R.string.TemplateVersion), versionPrefs().getString("appVersion", null));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("oldSetting"));
        // The status comes from the AppUpgrade in the application graph, the instance the launch
        // used, not from a new one.
        AppUpgradeStatus recorded = ((QMApplication) app).getApplicationGraph()
                .get(AppUpgrade.class).getMostRecentUpgradeStatus();
        assertEquals(AppUpgradeType.major, recorded.getUpgradeType());
        assertEquals("0.9", recorded.getFromVersion().toString());
        assertEquals(app.getString(R.string.TemplateVersion), recorded.getToVersion().toString());
    }

    @Test
    public void afterAnUpdateFrom35TheHomeSaysTheAppWasUpdatedAndTheOldDocumentsFolderIsMoved() throws Exception {
        driver = new AppDriver().startServer();
        // A stored version of 3.5 is expected to trigger the documents move checked at the end of
        // this test.
        storeLastRun("3.5", 1, "1");
        // The old file sits in shared external storage under DralaTix, the place the upgrade moves
        // documents from.
        File old = new File(Environment.getExternalStorageDirectory(), "DralaTix/agenda.pdf");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "pdf".getBytes(StandardCharsets.UTF_8));

        driver.launch();
        // The startup intent is captured but not started yet, so that the server address can be
        // restored first.
        Intent startup = driver.awaitStartedActivity(30_000);
        // The update cleared the settings, the stand-in's address among them: it is set again.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("serverUrl", driver.getServer().getBaseUrl()).commit();
        // The captured startup activity is started only now, once the settings point to the
        // driver's server again.
        driver.start(startup);
        driver.followStartupTo(ContainerMainFragmentActivity.class);

        assertTrue(driver.waitForDialogText("App updated").contains("The app has been updated to a new version."));
        // Moved, not copied: the file is gone from shared storage and its bytes now sit at the
        // same relative path in the app's external files folder.
        assertFalse(old.exists());
        assertEquals("pdf", new String(Files.readAllBytes(new File(IOUtility.getExternalFilesDir(app),
                "DralaTix/agenda.pdf").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void templateVersionStepDecidesTheType() {
        // Resets the app state and does no launch, so only the stored preferences and the build
        // passed to upgrade() decide each case.
        AppDriver.resetAppState();
        // Arguments are the expected type, the running build (template, version code, build), then
        // the stored one. Stored 1.5 run as 2.1 changes the first component and is major, 2.0 to
        // 2.1 is minor, and 2.1 to 2.1.1 is patch.
        assertType("major", "2.1", 1, "1", "1.5", 1, "1");
        assertType("minor", "2.1", 1, "1", "2.0", 1, "1");
        assertType("patch", "2.1.1", 1, "1", "2.1", 1, "1");
        // The stored 2.2 is newer than the running 2.1, so there is no upgrade.
        assertType("none", "2.1", 1, "1", "2.2", 1, "1");
        // 2.1.9 to 2.1.10 is a patch, so version components are compared as numbers: as text, "10"
        // would sort before "9".
        assertType("patch", "2.1.10", 1, "1", "2.1.9", 1, "1");
        // a stored version that is no version gives no basis for the step
        assertType("unset", "2.1", 1, "1", "beta", 1, "1");
        // With 2.7 stored and 3.6 running, the upgrade reports that documents must be migrated,
        // the same move that the launch test from 3.5 checks.
        storeLastRun("2.7", 1, "1");
        assertTrue(upgrade("3.6", 1, "1").isDocumentMigrationNeeded());
    }

    @Test
    public void sameTemplateVersionIsAPatchOnlyForANewerVersionCodeOrBuild() {
        AppDriver.resetAppState();
        // Same template version 2.1: a version code going from 4 to 5 gives a patch.
        assertType("patch", "2.1", 5, "7", "2.1", 4, "7");
        // With equal version codes, a build going from 6 to 7 gives a patch.
        assertType("patch", "2.1", 5, "7", "2.1", 5, "6");
        // A build going from 9 to 10 is a patch, so build numbers are compared numerically too.
        assertType("patch", "2.1", 5, "10", "2.1", 5, "9");
        assertType("none", "2.1", 5, "7", "2.1", 5, "7");
        // The stored version code 6 is newer than the running 5, so the result is none even though
        // the running build 7 is above the stored 1: the version code is weighed before the build.
        assertType("none", "2.1", 5, "7", "2.1", 6, "1");
    }

    @Test
    public void withoutStoredVersionOnlyPreferencesOfAnOldInstallMeanAnUpgrade() {
        AppDriver.resetAppState();
        // After a reset, with no stored version and no legacy preferences, the install counts as
        // fresh and nothing is upgraded.
        assertEquals(AppUpgradeType.none, upgrade("2.1", 1, "1").getAppUpgradeStatus().getUpgradeType());
        // Any key in the legacy pre-2.2 preferences marks an older install, and with no stored
        // version to take a step from, the type is unset.
        app.getSharedPreferences(AppUpgrade.SP_NAME_LEGACY_PRE_2_2, Context.MODE_PRIVATE).edit()
                .putString("anyOldKey", "v").commit();
        assertEquals(AppUpgradeType.unset, upgrade("2.1", 1, "1").getAppUpgradeStatus().getUpgradeType());
    }

    @Test
    public void patchKeepsSettingsAndLoginsOtherUpgradesClearSettingsBothResetTheCache() {
        AppDriver.resetAppState();
        QMMultiEventManagerImpl.getInstance().loadContainerQuickEvent(app);
        // Lists dj-global-summit in the container's MyQuickEvents table, so that event is one of
        // the user's events when its login is checked below.
        SQLiteDatabase myEvents = QMDatabaseManagerImpl.getInstance(app)
                .getQMDatabase(new QMDBContext("dj16container", "en_US"), "UserInfoDB");
        ContentValues summit = new ContentValues();
        summit.put("appId", "dj-global-summit");
        myEvents.insert("MyQuickEvents", null, summit);

        // Two passes on the same state: stored 2.1 with version code 4, run as 2.1 with code 5, is
        // a patch, and stored 1.5 is major. Each pass seeds a setting, a login and a queued
        // request again first.
        for (String stored : new String[] {"2.1", "1.5"}) {
            boolean patch = stored.equals("2.1");
            storeLastRun(stored, 4, "1");
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("someSetting", "x").commit();
            new QMUserManagerCore(new QMContext("dj-global-summit"), (Injector) app).setUserAttendeeId("att-1");
            ContentValues request = new ContentValues();
            request.put("url", "http://example.org/queued");
            // A queued request in the webservice cache, which both upgrade types must empty.
            new WebserviceCacheDBManagerImpl(app).getDB().insert(WebserviceCacheDBManagerImpl.TABLE_CACHED_REQUEST, null, request);

            AppUpgrade upgrade = upgrade("2.1", 5, "1");
            // The upgrade is expected to return true for both the patch and the major pass.
            assertTrue(upgrade.upgrade());

            // The stored version is the assertion message, so a failure names the pass.
            assertEquals(stored, patch, PreferenceManager.getDefaultSharedPreferences(app).contains("someSetting"));
            // A patch keeps the event's login; other upgrades log everyone out.
            assertEquals(stored, patch ? "att-1" : "",
                    new QMUserManagerCore(new QMContext("dj-global-summit"), (Injector) app).getUserAttendeeId());
            // Both passes must leave the cached-request table empty.
            assertEquals(stored, 0, DatabaseUtils.queryNumEntries(new WebserviceCacheDBManagerImpl(app).getDB(),
                    WebserviceCacheDBManagerImpl.TABLE_CACHED_REQUEST));
            AppUpgradeStatus recorded = upgrade.getMostRecentUpgradeStatus();
            assertEquals(patch ? AppUpgradeType.patch : AppUpgradeType.major, recorded.getUpgradeType());
            assertEquals(stored, recorded.getFromVersion().toString());
        }
    }

    /**
     * Stores the old side, builds an AppUpgrade for the new side, and compares the type. A failure
     * reads, for example, "1.5/1/1 -> 2.1/1/1".
     */
    private void assertType(String expected, String template, int versionCode, String build,
            String storedVersion, int storedVersionCode, String storedBuild) {
        storeLastRun(storedVersion, storedVersionCode, storedBuild);
        AppUpgradeType type = upgrade(template, versionCode, build).getAppUpgradeStatus().getUpgradeType();
        assertEquals(storedVersion + "/" + storedVersionCode + "/" + storedBuild + " -> "
                + template + "/" + versionCode + "/" + build, AppUpgradeType.valueOf(expected), type);
    }

    private void storeLastRun(String version, int versionCode, String build) {
        // clear() first removes any other keys left by an earlier case, so that only these three
        // values decide the next upgrade.
        versionPrefs().edit().clear().putString("appVersion", version)
                .putInt("revisionNumber", versionCode).putString("buildNumber", build).commit();
    }

    private SharedPreferences versionPrefs() {
        return app.getSharedPreferences("QMAppUpgradeVersion", Context.MODE_PRIVATE);
    }

    /** The app's AppUpgrade, run by a build of the given template version, version code and build number. */
    private AppUpgrade upgrade(String template, int versionCode, String build) {
        // The version code is read from the package info, so it is set on Robolectric's mutable
        // copy rather than in resources.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
        // The template version and build number reach AppUpgrade through BuildContext's resources,
        // and its graph comes from the application as Injector.
        return new AppUpgrade(new BuildContext(app, template, build), (Injector) app);
    }

    /** The application, with the version strings of another build. */
    static class BuildContext extends ContextWrapper {
        private final Resources resources;

        BuildContext(Context base, final String template, final String build) {
            super(base);
            Resources real = base.getResources();
            // A new Resources over the real assets, display metrics and configuration. Only
            // getString(int) is overridden: the two version IDs answer with the given strings and
            // every other ID falls through to the real value.
            resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                @Override
                public String getString(int id) {
                    if (id == R.string.TemplateVersion) {
                        return template;
                    }
                    if (id == R.string.buildNumber) {
                        return build;
                    }
                    return super.getString(id);
                }
            };
        }

        @Override
        public Resources getResources() {
            // Hands out the wrapped resources instead of the base context's, so code reading
            // R.string.TemplateVersion or R.string.buildNumber through this context sees the
            // test's values.
            return resources;
        }
    }
}
