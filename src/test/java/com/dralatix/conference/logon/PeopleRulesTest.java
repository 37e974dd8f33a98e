/*
 * Robolectric tests that load the sample event without its screens (through PeopleSteps.loadEvent)
 * and call the logon and attendees components directly, against the server the rule's driver
 * starts. Each asynchronous call goes through a helper that adds the callback's value to a local
 * list; answered then polls that list through steps.await and returns its first element. The JUnit
 * rule starts the driver before setUp runs, so setUp can load the event from its server. The tests
 * cover password rules, log-on with wrong and must-change passwords, the e-mail check, the
 * idle-session logout and the fields a contact carries.
 */
package com.dralatix.conference.logon;

import static com.dralatix.conference.logon.PeopleSteps.ANN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.ContactsContract;

import com.dralatix.AppDriver;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.model.PasswordRule.PASSWORD_RULES;
import com.dralatix.conference.logoutmanagement.event.OnActivityResumedEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The rules the people jobs rest on, on the sample event loaded without its screens and the
 * stand-in's answers: passwords and their rules, the e-mail check, the idle period, privacy.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleRulesTest {
    /**
     * Serves as the context for the log-on and password calls, and its shadow supplies the started
     * activities and granted permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final PeopleSteps steps = new PeopleSteps();
    private AppDriver driver;
    private QMQuickEvent event;
    private QMLogonComponent logon;
    /**
     * The event's user manager: the log-on calls change its state and the assertions read it back.
     */
    private QMUserManager user;

    @Before
    public void setUp() throws Exception {
        driver = steps.driver;
        event = steps.loadEvent();
        logon = (QMLogonComponent) event.getQMComponentsByKey().get("logon");
        user = event.getQMUserManager();
    }

    @Test
    public void passwordsAreCheckedAgainstTheRulesTheServerSets_aRuleItLeavesOutIsNotEnforced() throws Exception {
        // The sign-up's rules (REST) name no "matches" rule and set oneSpecialCharacter to 0.
        final List<Map<PASSWORD_RULES, Integer>> answer = new ArrayList<>();
        // The callback only records the rules; answered waits until they have come.
        logon.getSelfSignupPasswordRules(new QMCallback<java.util.HashMap<PASSWORD_RULES, Integer>>() {
            @Override
            public void done(java.util.HashMap<PASSWORD_RULES, Integer> rules, Exception e) {
                answer.add(rules);
            }
        });
        Map<PASSWORD_RULES, Integer> rules = answered(answer);
        assertFalse(rules.containsKey(PASSWORD_RULES.matches));

        // Each password below breaks exactly one rule. For example, "Sh0rt#x" has an upper-case
        // letter, a lower-case letter and a digit, so only its seven characters fall short of the
        // minimum length.
        assertEquals(Collections.singletonList(PASSWORD_RULES.minLength), broken(rules, "Sh0rt#x"));
        assertEquals(Collections.singletonList(PASSWORD_RULES.oneUpperCase), broken(rules, "markets#2027"));
        assertEquals(Collections.singletonList(PASSWORD_RULES.oneLowerCase), broken(rules, "MARKETS#2027"));
        assertEquals(Collections.singletonList(PASSWORD_RULES.oneDigit), broken(rules, "Markets#twenty"));
        // The upper-cased e-mail still counts as containing the user name, so this check ignores
        // case; the added "x" and "1" meet the lower-case and digit rules.
        assertEquals(Collections.singletonList(PASSWORD_RULES.cannotContainUserName), broken(rules, "x" + ANN.toUpperCase() + "1"));
        // No special character, yet nothing is broken, because the server sets oneSpecialCharacter
        // to 0.
        assertEquals(Collections.emptyList(), broken(rules, "Markets2027"));
        // The forced change's rules always check the repeated password.
        assertEquals(Collections.singletonList(PASSWORD_RULES.matches),
                logon.validatePassword(logon.getDefaultDefinedRules(), "Markets2027", "Markets2028", ANN));
    }

    /** The callback's answer, once the stand-in has given it. */
    private <T> T answered(final List<T> answer) throws Exception {
        // Polls every 50 ms for up to 10 s, letting the app run in between, until the callback has
        // added its value.
        steps.await("the answer", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answer.isEmpty();
            }
        });
        // Only the first answer counts; any later callback values are ignored.
        return answer.get(0);
    }

    private List<PASSWORD_RULES> broken(Map<PASSWORD_RULES, Integer> rules, String password) {
        // The password is also passed as its own repeat, so "matches" cannot break here; ANN is
        // the user name that cannotContainUserName checks against.
        return logon.validatePassword(rules, password, password, ANN);
    }

    @Test
    public void aWrongPairIsRefused_aPasswordToChangeGivesOnlyATemporaryToken_theServersBrokenRulesComeBack() throws Exception {
        // Ann's real password is ANN_PASSWORD ("Summit#2026"), so this pair is refused.
        assertFalse(logOn(ANN, "Summit#2025"));
        assertFalse(user.getUserLoggedIn());

        // The callback reports success, but this account must change its password: the log-on
        // yields only a temporary token and leaves the session token empty.
        assertTrue(logOn("raj.patel@northgate.example", "Welcome1"));
        assertTrue(user.getNeedChangePassword());
        assertFalse(user.getUserLoggedIn());
        assertEquals("", user.getUserAuthenticationToken());
        assertTrue(user.getUserAuthenticationTemporaryToken().startsWith("temporary-"));

        // The server checks the rules too; the ones broken come back with its error.
        assertEquals(Arrays.asList(PASSWORD_RULES.minLength, PASSWORD_RULES.oneUpperCase, PASSWORD_RULES.oneDigit),
                changePassword("weak"));
        // A refused change leaves the user logged out, still holding only the temporary token.
        assertFalse(user.getUserLoggedIn());
        // An empty list means the server accepted the new password; the temporary token gives way
        // to a session token.
        assertEquals(Collections.emptyList(), changePassword("Northgate#2027"));
        assertTrue(user.getUserLoggedIn());
        assertTrue(user.getUserAuthenticationToken().startsWith("session-"));
        assertEquals("Northgate#2027", steps.user("raj.patel@northgate.example").get("password").getAsString());
    }

    /**
     * Wraps logon.logOn and returns the Boolean the callback reports.
     */
    private boolean logOn(String username, String password) throws Exception {
        final List<Boolean> answer = new ArrayList<>();
        logon.logOn(app, new QMCallback<Boolean>() {
            @Override
            public void done(Boolean loggedOn, Exception e) {
                answer.add(loggedOn);
            }
        }, username, password, true, null);
        return answered(answer);
    }

    /**
     * Wraps logon.changePassword and returns the broken rules the callback reports, empty when
     * none are broken.
     */
    private List<PASSWORD_RULES> changePassword(String password) throws Exception {
        final List<List<PASSWORD_RULES>> answer = new ArrayList<>();
        logon.changePassword(app, new QMCallback<ArrayList<PASSWORD_RULES>>() {
            @Override
            public void done(ArrayList<PASSWORD_RULES> broken, Exception e) {
                answer.add(broken);
            }
        }, password);
        return answered(answer);
    }

    @Test
    public void theEmailCheckTellsRefusedRegisteredAttendeeAndUnknownAddressesApart() throws Exception {
        // 0: alert, 1 and 2: the log-on form, 3: sign-up.
        assertEquals(0, registered("ann.lee at acme"));
        // Ann has an account; Maria is an attendee without one, so the form offers Create
        // password; the last address is in neither list and goes to sign-up.
        assertEquals(1, registered(ANN));
        assertEquals(2, registered("maria.gomez@sol.example"));
        assertEquals(3, registered("nobody@example.org"));
    }

    /**
     * Returns the case number the e-mail check gives its callback (0 to 3, as listed above).
     */
    private int registered(String email) throws Exception {
        final List<Integer> answer = new ArrayList<>();
        logon.getRegisteredUsername(new QMCallback<Integer>() {
            @Override
            public void done(Integer splitType, Exception e) {
                answer.add(splitType);
            }
        }, email);
        return answered(answer);
    }

    @Test
    public void aSessionIdleLongerThanTheEventsPeriodLogsOut_splashAndContainerScreensDoNotCount() throws Exception {
        assertTrue(logOn(ANN, PeopleSteps.ANN_PASSWORD));
        // The event's idle period is 1800 s, that is 1_800_000 ms.
        assertEquals(1800, user.getQPSessionIdlePeriod());
        long now = System.currentTimeMillis();

        // 1_799_000 ms ago is one second inside the period, so resuming a drawer screen keeps the
        // session and moves last-seen up to at least now.
        user.setUserLastSeenMillis(now - 1_799_000);
        QMEventBus.getInstance().post(new OnActivityResumedEvent("com.dralatix.conference.start.MainDrawerActivity"));
        assertTrue(user.getUserLastSeenMillis() >= now);

        // 1_801_000 ms is one second past the period, but resuming the splash or container screens
        // neither logs out nor touches last-seen.
        user.setUserLastSeenMillis(now - 1_801_000);
        QMEventBus.getInstance().post(new OnActivityResumedEvent("com.dralatix.conference.SplashActivity"));
        QMEventBus.getInstance().post(new OnActivityResumedEvent("com.dralatix.snap.ContainerMainFragmentActivity"));
        // Lets the app handle the posted events before the state is checked.
        driver.settle();
        assertTrue(user.getUserLoggedIn());
        assertEquals(now - 1_801_000, user.getUserLastSeenMillis());

        // The next drawer resume finds the session idle too long: the user is logged out, the
        // server drops Ann's session token and the startup flow restarts at its log-in step.
        QMEventBus.getInstance().post(new OnActivityResumedEvent("com.dralatix.conference.start.MainDrawerActivity"));
        driver.settle();
        assertFalse(user.getUserLoggedIn());
        assertEquals(0, steps.tokens(ANN, "session"));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals("showQuickEventLogin", restart.getStringExtra("startupSequenceStepName"));
    }

    @Test
    public void aContactCarriesOnlyWhatTheAttendeeShares() throws Exception {
        QMAttendeesComponent attendees = (QMAttendeesComponent) event.getQMComponentsByKey().get("attendees");
        // The contact intents below are built with the contacts write permission granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // "a1" is Ann's attendee id, who shares her e-mail and phone.
        Intent ann = contact(attendees, store("a1"));
        assertEquals(ANN, ann.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertEquals("+1 212 555 0101", ann.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // Maria shares neither e-mail nor phone; title and company are configured as visible.
        Intent maria = contact(attendees, store("a3"));
        assertNull(maria.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertNull(maria.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("Portfolio Manager", maria.getStringExtra(ContactsContract.Intents.Insert.JOB_TITLE));
        assertEquals("Sol Investments", maria.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
        // A field the configuration does not list is not visible.
        assertTrue(attendees.isFieldVisible("phone"));
        assertFalse(attendees.isFieldVisible("mobile"));
    }

    /** The attendee's row from the stand-in, saved in the event's database. */
    private QMAttendee store(String attendeeId) throws Exception {
        // Takes the attendee's row from the server's store, drops its "@updated" key, and lets the
        // DAO build and save the attendee in the event's database.
        JsonObject row = steps.attendeeRow(attendeeId);
        row.remove("@updated");
        QMAttendeesComponent attendees = (QMAttendeesComponent) event.getQMComponentsByKey().get("attendees");
        QMAttendee attendee = attendees.getQPAttendeeDAO().init(new JSONObject(row.toString()));
        attendee.save();
        return attendee;
    }

    private Intent contact(QMAttendeesComponent attendees, QMAttendee attendee) throws Exception {
        final List<Intent> answer = new ArrayList<>();
        // Returns the insert intent the component hands to its callback.
        attendees.getAddAttendeeToContact(app, attendee, new QMCallback<Intent>() {
            @Override
            public void done(Intent intent, Exception e) {
                answer.add(intent);
            }
        });
        return answered(answer);
    }
}
