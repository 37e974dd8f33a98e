/*
 * Exercises the step loop of AppStartupFlowActivity directly. The loop walks listOfStartupEvents
 * from mCurrentStep and halts at a step that starts a screen for a result; it resumes at the next
 * position when that result arrives. setUp starts the test server and loads the container quick
 * event as the splash would, so the flow has its steps, and tearDown stops the server. startFlow
 * builds the launch intent, optionally naming a step to restart at. returnResult plays the pause,
 * result delivery and resume that Android performs when the started screen finishes.
 */
package com.dralatix.conference.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dralatix.AppDriver;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.conference.start.startupevents.ContainerDisclaimerUpdateStartupEvent;
import com.dralatix.conference.start.startupevents.ContainerLanguageSelectionStartupEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Rules of the startup runner. The container is loaded as the splash loads it, and the flow
 * activity is started directly, without the splash's five seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartupFlowActivityTest {
    /**
     * The application context, used both to build intents and to load the container.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
        // The flow reads its steps from the container quick event, so the container must be loaded
        // before any flow starts.
        QMMultiEventManagerImpl.getInstance().loadContainerQuickEvent(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void skipsStepsThatShouldNotStart_pausesOnAWaitingStep_andResumesAtTheNextOneOnItsResult() {
        AppStartupFlowActivity flow = startFlow(null);

        // Purge runs without waiting; the archived and online checks do not apply; the language
        // step starts its screen for a result and the loop stops there.
        int language = flow.getStartupEventPositionByName(ContainerLanguageSelectionStartupEvent.STARTUP_NAME);
        // mCurrentStep is the index of the step the loop stopped on, here the language step's
        // position.
        assertEquals(language, flow.mCurrentStep);
        ShadowActivity.IntentForResult started = shadowOf(flow).getNextStartedActivityForResult();
        assertEquals(ContainerLanguagesFragmentActivity.class.getName(), started.intent.getComponent().getClassName());
        // The request code is the step's id, which ties the returning result to its step.
        assertEquals(flow.listOfStartupEvents.get(language).getId(), started.requestCode);
        // The same start is also recorded in the plain started-activities queue, so it is drained
        // there; the null that follows shows nothing else was started and the loop paused.
        shadowOf(flow).getNextStartedActivity();
        assertNull(shadowOf(flow).getNextStartedActivity());

        // The language screen answers: the loop goes on at the step after it.
        returnResult(flow, started, Activity.RESULT_OK);
        // After RESULT_OK the position moves one past the language step (for example 2 becomes 3),
        // and the disclaimer update screen starts next.
        assertEquals(language + 1, flow.mCurrentStep);
        assertEquals(ContainerStartupDisclaimerUpdateActivity.class.getName(),
                shadowOf(flow).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStepNamedInTheIntentRestartsThereAndAnUnknownNameIsIgnored() {
        // Naming the disclaimer step in the intent jumps straight there, passing over the language
        // step.
        AppStartupFlowActivity named = startFlow(ContainerDisclaimerUpdateStartupEvent.STARTUP_NAME);
        assertEquals(ContainerStartupDisclaimerUpdateActivity.class.getName(),
                shadowOf(named).getNextStartedActivity().getComponent().getClassName());

        // An unknown name falls back to the normal start, which stops at the language step first.
        AppStartupFlowActivity unknown = startFlow("noSuchStep");
        assertEquals(ContainerLanguagesFragmentActivity.class.getName(),
                shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStepReachedSurvivesReCreation() {
        AppStartupFlowActivity flow = startFlow(null);
        // Answers the language step so the flow sits on a later step before it is recreated.
        returnResult(flow, shadowOf(flow).getNextStartedActivityForResult(), Activity.RESULT_OK);
        int step = flow.mCurrentStep;
        // Drains the start made by the step reached, so the check after recreation sees only what
        // the new instance starts.
        shadowOf(flow).getNextStartedActivity();

        ActivityController<? extends Activity> controller = driver.controllerOf(flow);
        // recreate destroys and rebuilds the activity, passing through its saved instance state.
        controller.recreate();
        AppStartupFlowActivity recreated = (AppStartupFlowActivity) controller.get();
        driver.settle();

        // The position reached is restored rather than reset to the first step.
        assertEquals(step, recreated.mCurrentStep);
        // The language was not chosen, yet the recreated flow does not start over with it.
        assertEquals(ContainerStartupDisclaimerUpdateActivity.class.getName(),
                shadowOf(recreated).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backtrackingOnlyGoesBackwards() {
        AppStartupFlowActivity flow = startFlow(null);
        int current = flow.mCurrentStep;
        // Position 1 must lie before the current step, so that backtracking to 1 below is a real
        // move.
        assertTrue(current > 1);

        // There are three invalid targets: one step ahead, a negative index, and one past the end
        // of the list. Each throws IllegalArgumentException and leaves mCurrentStep as it was.
        for (int position : new int[] {current + 1, -1, flow.listOfStartupEvents.size()}) {
            try {
                flow.backtrackStartupEventToPosition(position);
                fail("backtracked to " + position + " from " + current);
            } catch (IllegalArgumentException expected) {
                assertEquals(current, flow.mCurrentStep);
            }
        }
        // Backtracking to the current position is allowed and changes nothing.
        flow.backtrackStartupEventToPosition(current);
        assertEquals(current, flow.mCurrentStep);
        flow.backtrackStartupEventToPosition(1);
        assertEquals(1, flow.mCurrentStep);
    }

    @Test
    public void backSendsTheTaskToTheBackInsteadOfFinishing() {
        AppStartupFlowActivity flow = startFlow(null);

        // A true return from onKeyDown means the back key was consumed.
        assertTrue(flow.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        assertTrue(shadowOf(flow).isTaskMovedToBack());
        assertFalse(flow.isFinishing());
    }

    /**
     * The extras bundle is always attached; the step name is put in it only when given.
     */
    private AppStartupFlowActivity startFlow(String stepName) {
        Intent intent = new Intent(app, AppStartupFlowActivity.class);
        Bundle extras = new Bundle();
        if (stepName != null) {
            extras.putString(QMBundleKeys.STARTUP_SEQUENCE_STEP_NAME, stepName);
        }
        intent.putExtras(extras);
        AppStartupFlowActivity flow = (AppStartupFlowActivity) driver.start(intent);
        assertNotNull(flow);
        return flow;
    }

    /** The activity the flow started finishes with this result; the flow comes back to the front. */
    private void returnResult(AppStartupFlowActivity flow, ShadowActivity.IntentForResult started, int resultCode) {
        // pause and stop mirror the flow going to the background while the child screen is up. The
        // result is delivered while the flow is stopped, restart and resume bring it forward
        // again, and settle runs the queued work so the loop advances.
        ActivityController<? extends Activity> controller = driver.controllerOf(flow);
        controller.pause().stop();
        shadowOf(flow).receiveResult(started.intent, resultCode, null);
        controller.restart().resume();
        driver.settle();
    }
}
