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
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.AppDriver;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.logon.view.PasswordChangeFragmentActivity;
import com.dralatix.conference.logon.view.PasswordRequestFragmentActivity;
import com.dralatix.conference.logon.view.SignupFragmentActivity;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.core.conference.navigation.QMComponentNavigatorImpl;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Log-on jobs from the start, through the entered sample event (a feature-level log-on).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class LogOnJobTest {
    @Rule
    public final PeopleSteps steps = new PeopleSteps();

    /** Open and cancel, the prompt, refused and known e-mail, empty, wrong and right password. */
    @Test
    public void thePromptOpensTheLogOnWhichChecksTheEmailAndLogsOnWithTheRightPassword() throws Exception {
        Activity main = steps.driver.enterEvent(EVENT);
        QMUserManager user = QMMultiEventManagerImpl.getInstance().getQuickEvent(APP_ID).getQMUserManager();
        // The navigator opens a component that needs a log-on with the log-on screen (e-mail
        // check first); Back cancels it.
        new QMComponentNavigatorImpl(QMMultiEventManagerImpl.getInstance()).open(main, Uri.parse("qmlink://HOME/attendees"));
        Activity logon = steps.next(LogonFragmentActivity.class);
        assertContains(AppDriver.visibleTexts(logon), "Enter your email address to sign up.", "Next");
        logon.onBackPressed();
        steps.driver.settle();
        assertTrue(logon.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(logon).getResultCode());
        steps.driver.returnToParent(logon);
        assertFalse(user.getUserLoggedIn());

        // A component that needs a log-on shows the log-in prompt, which asks its host for
        // the log-on screen.
        steps.menu(main, "Attendees");
        assertContains(AppDriver.visibleTexts(main), "Log in to use Attendees?");
        // A refused address gets its alert; a known one goes on to the log-on form, filled in
        // (its Back button with its word).
        steps.clickId(main, R.id.loginPromptButton);
        logon = steps.next(LogonFragmentActivity.class);
        steps.type(logon, "Email address", "ann.lee at acme");
        steps.click(logon, "Next");
        assertContains(steps.closeDialog(), "Invalid user name");
        steps.type(logon, "Email address", ANN);
        steps.click(logon, "Next");
        assertContains(AppDriver.visibleTexts(logon), ANN, "Log in", "Create password", "Update password", "Back");

        // Log in stays off while a field is empty; a wrong pair is refused.
        assertFalse(AppDriver.findText(logon.getWindow().getDecorView(), "Log in").isEnabled());
        steps.type(logon, "Password", "Summit#2025");
        steps.click(logon, "Log in");
        assertContains(steps.closeDialog(), "Login failed", "The user name or password is incorrect.");
        assertEquals(0, steps.tokens(ANN, "session"));
        assertFalse(user.getUserLoggedIn());

        // The right pair: the server's token and the attendee are stored, and the screen returns OK.
        steps.type(logon, "Password", ANN_PASSWORD);
        steps.click(logon, "Log in");
        steps.await("the log-on", logon::isFinishing);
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

        // Back on the main screen the prompted component opens.
        steps.driver.returnToParent(logon);
        assertContains(AppDriver.visibleTexts(main), "Maria Gomez", "Ann Lee");
    }

    /**
     * A temporary password mailed to an attendee without an account; the change the server
     * asks for, broken rules listed; an unknown address, sign-up with the live rule checks and
     * the automatic log-on; the changed password is the one that works next.
     */
    @Test
    public void aRequestedPasswordMustBeChanged_aNewAccountLogsOn_theChangedPasswordWorksNext() throws Exception {
        Activity main = steps.driver.enterEvent(EVENT);
        QMUserManager user = QMMultiEventManagerImpl.getInstance().getQuickEvent(APP_ID).getQMUserManager();

        // Maria is an attendee without an account: the form offers Create password.
        Activity logon = steps.checkEmail(main, "maria.gomez@sol.example");
        steps.click(logon, "Create password");
        Activity request = steps.next(PasswordRequestFragmentActivity.class);
        steps.type(request, "Email address", "maria.gomez at sol");
        steps.click(request, "Send");
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        steps.type(request, "Email address", "maria.gomez@sol.example");
        steps.click(request, "Send");
        steps.await("the request", request::isFinishing);
        steps.driver.returnToParent(request);
        String temporary = steps.people().getAsJsonArray("outbox").get(0).getAsJsonObject().get("body").getAsString();

        // The temporary password logs on, and the server asks for a new one.
        steps.type(logon, "Password", temporary);
        steps.click(logon, "Log in");
        Activity change = steps.next(PasswordChangeFragmentActivity.class);
        setPassword(change, "sol2027", "sol2027");
        steps.await("the broken rules", () -> message(change).contains("- minLength"));
        assertContains(AppDriver.visibleTexts(change), "Your password must be at least 8 characters long and contain"
                + " a digit, an upper-case letter and a lower-case letter.\n- minLength\n- oneUpperCase");
        setPassword(change, "Emerging#2027", "Emerging#2028");
        assertTrue(message(change).endsWith("- matches"));
        setPassword(change, "Emerging#2027", "Emerging#2027");
        steps.await("the change", change::isFinishing);
        assertEquals("Emerging#2027", steps.user("maria.gomez@sol.example").get("password").getAsString());
        steps.driver.returnToParent(change);
        steps.await("the log-on", logon::isFinishing);
        steps.driver.returnToParent(logon);
        assertTrue(user.getUserLoggedIn());
        assertEquals("a3", user.getUserAttendeeId());

        main = logOut(main);

        // An unknown address goes to sign-up.
        logon = steps.checkEmail(main, "nina.novak@example.org");

        // The server's rules are listed and checked while the password is typed.
        final Activity signup = steps.next(SignupFragmentActivity.class);
        assertContains(AppDriver.visibleTexts(signup), "nina.novak@example.org", "minLength", "oneUpperCase", "oneDigit");
        steps.type(signup, "First name", "Nina");
        steps.type(signup, "Last name", "Novak");
        steps.type(signup, "Password", "nina2027x");
        steps.await("the length rule met", ruleMet(signup, "minLength"));
        assertFalse(ruleMet(signup, "oneUpperCase").call());
        steps.click(signup, "Submit");
        assertContains(steps.closeDialog(), "Please fill in all required fields.");
        assertEquals(null, steps.user("nina.novak@example.org"));
        steps.type(signup, "Password", "Markets#2027");
        steps.await("the upper-case rule met", ruleMet(signup, "oneUpperCase"));
        // With the server out of reach, the sign-up reports an error and stays open.
        steps.driver.serverDown();
        steps.click(signup, "Submit");
        assertContains(steps.closeDialog(), "An error occurred. Please try again.");
        assertFalse(signup.isFinishing());
        steps.driver.serverBack();
        steps.click(signup, "Submit");
        steps.await("the sign-up and log-on", signup::isFinishing);
        assertEquals("Markets#2027", steps.user("nina.novak@example.org").get("password").getAsString());
        steps.driver.returnToParent(signup);
        steps.await("the log-on", logon::isFinishing);
        steps.driver.returnToParent(logon);
        assertTrue(user.getUserLoggedIn());
        assertEquals("nina.novak@example.org", user.getUserUsername());

        // The new password is the one that works next.
        main = logOut(main);
        steps.driver.returnToParent(steps.logOn(main, "maria.gomez@sol.example", "Emerging#2027"));
        assertTrue(user.getUserLoggedIn());
    }

    private Callable<Boolean> ruleMet(final Activity activity, final String rule) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View line = AppDriver.findText(activity.getWindow().getDecorView(), rule);
                // A met rule is drawn in the subtitle colour of the sample style (#555555).
                return line != null && ((TextView) line).getCurrentTextColor() == 0xFF555555;
            }
        };
    }

    private static String message(Activity change) {
        return ((TextView) change.findViewById(R.id.passwordChangeMessage)).getText().toString();
    }

    private void setPassword(Activity change, String password, String repeated) {
        ((EditText) change.findViewById(R.id.passwordChangeNew)).setText(password);
        ((EditText) change.findViewById(R.id.passwordChangeRepeat)).setText(repeated);
        steps.clickId(change, R.id.passwordChangeSubmit);
    }

    /** Logs out from My Profile and follows the restarted flow back to the main screen. */
    private Activity logOut(Activity main) throws Exception {
        steps.menu(main, "My Profile");
        steps.click(main, "Log out");
        steps.driver.start(steps.nextIntent());
        return steps.driver.followStartupTo(MainEventActivity.class);
    }
}
