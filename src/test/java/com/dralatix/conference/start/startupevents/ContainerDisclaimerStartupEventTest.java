/*
 * Tests declining the container disclaimer. The flow activity is started at the disclaimer refresh
 * step by name, and the refresh screen is returned at once. The test then presses the decline
 * button on the disclaimer screen. Afterwards the component must still report the disclaimer as
 * unseen, and the flow must start the container home next.
 */
package com.dralatix.conference.start.startupevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.AppDriver;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference.start.ContainerStartupDisclaimerUpdateActivity;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.snap.ContainerMainFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Declining the container disclaimer (accepting is in StartupFlowJobTest). */
@RunWith(RobolectricTestRunner.class)
public class ContainerDisclaimerStartupEventTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
        // Loads the container so disclaimer() can find its disclaimer component.
        QMMultiEventManagerImpl.getInstance().loadContainerQuickEvent(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void declineLeavesTheDisclaimerUnseenAndGoesToTheContainer() {
        // From the disclaimer refresh, which stores the server's text, to the disclaimer itself.
        Intent intent = new Intent(app, AppStartupFlowActivity.class);
        // Naming the step in this extra starts the sequence at the disclaimer refresh, not at its
        // beginning.
        intent.putExtra(QMBundleKeys.STARTUP_SEQUENCE_STEP_NAME, ContainerDisclaimerUpdateStartupEvent.STARTUP_NAME);
        driver.start(intent);
        // The refresh screen needs no input and is returned to the flow at once.
        driver.returnToParent(driver.startNext(ContainerStartupDisclaimerUpdateActivity.class));
        Activity shown = driver.startNext(DisclaimerDetailsFragmentActivity.class);

        // Decline is chosen on the disclaimer screen instead of accept.
        shown.findViewById(R.id.disclaimerDeclineButton).performClick();
        // Returns the declined screen to the flow so that it can choose the next step.
        driver.returnToParent(shown);

        // Declining must not record the disclaimer as seen.
        assertFalse(disclaimer().getUserHasSeenDisclaimer());
        // Decline leads on to the container, whose step lies ahead of the disclaimer's.
        Intent after = driver.nextStartedActivity();
        // The flow must start some activity after the decline.
        assertNotNull(after);
        assertEquals(ContainerMainFragmentActivity.class.getName(), after.getComponent().getClassName());
    }

    private QMDisclaimerComponent disclaimer() {
        // Looks the component up in the container's map by its key.
        return (QMDisclaimerComponent) QMMultiEventManagerImpl.getInstance().getContainerQuickEvent()
                .getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
    }
}
