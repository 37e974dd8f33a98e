package com.dralatix.conference.logon;

import static com.dralatix.conference.logon.PeopleSteps.ANN;
import static com.dralatix.conference.logon.PeopleSteps.ANN_PASSWORD;
import static com.dralatix.conference.logon.PeopleSteps.APP_ID;
import static com.dralatix.conference.logon.PeopleSteps.EVENT;
import static com.dralatix.conference.logon.PeopleSteps.assertContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dralatix.AppDriver;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Log-on jobs from the start, through the entered sample event (a feature-level log-on).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class LogOnJobTest {
    private AppDriver driver;
    private PeopleSteps steps;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
        steps = new PeopleSteps(driver);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** L10 prompt, L1 open and cancel, L5 refused and known e-mail, L2 empty, wrong and right password. */
    @Test
    public void thePromptOpensTheLogOnWhichChecksTheEmailAndLogsOnWithTheRightPassword() throws Exception {
        Activity main = driver.enterEvent(EVENT);
        QMUserManager user = QMMultiEventManagerImpl.getInstance().getQuickEvent(APP_ID).getQMUserManager();
        steps.menu(main, "Log in");
        assertContains(AppDriver.visibleTexts(main), "Log in to use Log in?");

        // L1: the prompt's button opens the log-on screen (e-mail check first); Back cancels it.
        steps.clickId(main, R.id.loginPromptButton);
        Activity logon = steps.next(LogonFragmentActivity.class);
        assertContains(AppDriver.visibleTexts(logon), "Enter your email address to sign up.", "Next");
        logon.onBackPressed();
        driver.settle();
        assertTrue(logon.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(logon).getResultCode());
        driver.returnToParent(logon);
        assertFalse(user.getUserLoggedIn());

        // L5: a refused address gets its alert; a known one goes on to the log-on form, filled in.
        steps.clickId(main, R.id.loginPromptButton);
        logon = steps.next(LogonFragmentActivity.class);
        steps.type(logon, "Email address", "ann.lee at acme");
        steps.click(logon, "Next");
        assertContains(steps.closeDialog(), "Invalid user name");
        steps.type(logon, "Email address", ANN);
        steps.click(logon, "Next");
        assertContains(AppDriver.visibleTexts(logon), ANN, "Log in", "Create password", "Update password");

        // L2: Log in stays off while a field is empty; a wrong pair is refused.
        assertFalse(AppDriver.findText(logon.getWindow().getDecorView(), "Log in").isEnabled());
        steps.type(logon, "Password", "Summit#2025");
        steps.click(logon, "Log in");
        assertContains(steps.closeDialog(), "Login failed", "The user name or password is incorrect.");
        assertEquals(0, steps.tokens(ANN, "session"));
        assertFalse(user.getUserLoggedIn());

        // The right pair: the server's token and the attendee are stored, and the screen returns OK.
        steps.type(logon, "Password", ANN_PASSWORD);
        steps.click(logon, "Log in");
        assertTrue(logon.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(logon).getResultCode());
        assertTrue(user.getUserLoggedIn());
        assertEquals(1, steps.tokens(ANN, "session"));
        assertEquals(steps.people().getAsJsonArray("tokens").get(0).getAsJsonObject().get("token").getAsString(),
                user.getUserAuthenticationToken());
        assertEquals("a1", user.getUserAttendeeId());
        assertEquals(ANN, user.getUserUsername());
        QMQuickEvent event = QMMultiEventManagerImpl.getInstance().getQuickEvent(APP_ID);
        QMAttendeesComponent attendees = (QMAttendeesComponent) event.getQMComponentsByKey().get("attendees");
        assertEquals("Lee", attendees.getQPAttendeeDAO().init("a1").getLastName());

        // L10: back on the main screen the prompted component opens, now for a logged-on user.
        driver.returnToParent(logon);
        assertContains(AppDriver.visibleTexts(main), "Log in to use Log in?");
    }
}
