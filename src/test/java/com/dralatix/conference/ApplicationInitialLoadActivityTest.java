/*
 * Launches the app with an event file already on disk and marked current, then checks the splash
 * screen's handover and what it loaded. The splash must show its layout, start the startup-flow
 * activity no sooner than five seconds after launch and finish itself. By then the container id is
 * set, the event is loaded from its QuickEvent.xml, three container databases exist as files and
 * the initial-encryption preference is set. The test starts the server, and the @After method
 * stops it.
 */
package com.dralatix.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.dralatix.AppDriver;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The launcher's splash loads the container and opens its databases, then hands over to the
 * startup flow.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationInitialLoadActivityTest {
    /**
     * Set by the test once its server is up; stop() shuts that server down after each test.
     */
    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void launchShowsTheSplashLoadsTheContainerAndOpensTheStartupFlowAfterFiveSeconds() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        driver = new AppDriver().startServer();
        // A downloaded event, current when the app was last left.
        File summit = new QMFileManagerCore(app).getFile(new QMContext("dj-global-summit"),
                QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "QuickEvent.xml");
        // A minimal event with an app id, a short name, one default en_US locale and no
        // components; the later assertions expect this same appId back from getQuickEvent.
        Files.write(summit.toPath(), ("<quickEvent><globals><appId>dj-global-summit</appId>"
                + "<appShortName>Summit</appShortName><locales><locale name=\"English\" code=\"en_US\" default=\"true\"/>"
                + "</locales></globals><components/></quickEvent>").getBytes(StandardCharsets.UTF_8));
        // Marks the written event as current, so the launch finds a current event to load.
        QMMultiEventManagerImpl.getInstance().setCurrentQuickEventId("dj-global-summit");

        // The span is measured with System.currentTimeMillis around the launch and the wait for
        // the next activity, and the final timing check requires at least 5000 ms.
        long launchedAt = System.currentTimeMillis();
        Activity splash = driver.launch();
        Intent next = driver.nextStartedActivity();
        long handedOverAfter = System.currentTimeMillis() - launchedAt;

        assertTrue(splash instanceof ApplicationInitialLoadActivity);
        assertNotNull("splash layout", splash.findViewById(R.id.splashLoadingProgressBar));
        // The next activity is matched by the class name of the intent's component, so this
        // expects an explicit intent.
        assertEquals(AppStartupFlowActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue("splash held " + handedOverAfter + " ms", handedOverAfter >= 5000);

        assertEquals("dj16container", QMMultiEventManagerImpl.getInstance().getContainerAppId());
        QMQuickEvent current = QMMultiEventManagerImpl.getInstance().getQuickEvent("dj-global-summit");
        assertNotNull("current event loaded", current);
        assertEquals("dj-global-summit", current.getAppId());
        // The database files are looked up under the container id with the en_US locale, not under
        // the event's id.
        QMDBContext container = new QMDBContext("dj16container", "en_US");
        for (String db : new String[] {"UserInfoDB", "ConferenceDB", "SnapAppDB"}) {
            assertTrue(db, QMDatabaseManagerImpl.getDatabaseFile(app, container, db).isFile());
        }
        // The default false makes this fail if the key was never written.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean("applicationHasDoneInitialDBEncryption", false));
    }
}
