/*
 * Walks the startup sequence screen by screen with AppDriver and asserts the exact order of
 * activities on a first launch and on a second launch over the same app state. The driver starts
 * each step, the test answers it, and the step is returned to its parent so the flow activity can
 * start the next one. The server is started before each test and stopped after it.
 */
package com.dralatix.conference.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dralatix.AppDriver;
import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.dowjones16.R;
import com.dralatix.snap.ContainerMainFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The first run from the launcher through the language choice and the
 * disclaimer to the container home; a second launch only refreshes the disclaimer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupFlowJobTest {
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
    public void firstRunAsksLanguageAndDisclaimerThenOpensTheHome_secondRunGoesStraightHome() {
        startFlow();

        Activity languages = driver.startNext(ContainerLanguagesFragmentActivity.class);
        ListView list = (ListView) languages.findViewById(R.id.languagesListView);
        // Picking the first language must finish the language screen, which is checked next.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        driver.settle();
        assertTrue(languages.isFinishing());
        driver.returnToParent(languages);

        // The disclaimer refresh screen needs no input; returning at once lets the flow go on to
        // the disclaimer.
        Activity update = driver.startNext(ContainerStartupDisclaimerUpdateActivity.class);
        driver.returnToParent(update);

        Activity disclaimer = driver.startNext(DisclaimerDetailsFragmentActivity.class);
        disclaimer.findViewById(R.id.disclaimerAcceptButton).performClick();
        driver.settle();
        driver.returnToParent(disclaimer);

        // The first run ends on the container home.
        driver.startNext(ContainerMainFragmentActivity.class);

        // Second launch: language and disclaimer are done; only the refresh runs, then the home.
        startFlow();
        // The refresh still runs, and language and disclaimer are skipped.
        driver.returnToParent(driver.startNext(ContainerStartupDisclaimerUpdateActivity.class));
        driver.startNext(ContainerMainFragmentActivity.class);
    }

    private Activity startFlow() {
        Activity splash = driver.launch();
        // Every launch must pass through the splash before the flow activity is started.
        assertEquals(ApplicationInitialLoadActivity.class, splash.getClass());
        return driver.startNext(AppStartupFlowActivity.class);
    }
}
