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
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import com.dralatix.AppDriver;
import com.dralatix.conference.attendees.view.privacysettings.PrivacySettingsFragmentActivity;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.logon.view.fingerprint.FingerprintDetailsFragmentActivity;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * Jobs of an event that asks for the log-on before it opens (the sample event set to "Event
 * Level"), on a device with an enrolled fingerprint sensor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class EventLogOnJobTest {
    @Rule
    public final PeopleSteps steps = new PeopleSteps();
    private AppDriver driver;
    private ShadowFingerprintManager fingerprint;

    @Before
    public void setUp() throws Exception {
        driver = steps.driver;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        fingerprint = (ShadowFingerprintManager) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setDefaultFingerprints(1);
    }

    /**
     * The log-on from the event's log-on step, the fingerprint opt-in, the privacy settings, the opt-in
     * statement (the log-on's last step); an idle
     * session logs out as Log out does, back to the event's log-on; fingerprint log-on.
     */
    @Test
    public void theEventAsksForTheLogOn_anIdleSessionEndsThere_theFingerprintLogsOnAgain() throws Exception {
        steps.setLogonField("logonType", "Event Level");
        JsonObject store = steps.driver.readStore();
        JsonObject statementComponent = new JsonObject();
        statementComponent.addProperty("id", "summit-optin");
        statementComponent.addProperty("name", "Opt-In");
        statementComponent.addProperty("key", "opt-in");
        PeopleSteps.configuration(store).getAsJsonArray("components").add(statementComponent);
        steps.driver.writeStore(store);
        com.dralatix.snap.ContainerMainFragmentActivity home = driver.toContainerHome();
        driver.clickInRow(home, EVENT, "Download");
        driver.clickInRow(home, EVENT, "Open");
        Activity logon = driver.followStartupTo(LogonFragmentActivity.class);
        steps.type(logon, "Email address", ANN);
        steps.click(logon, "Next");
        steps.type(logon, "Password", ANN_PASSWORD);
        steps.click(logon, "Log in");

        // The first log-on offers fingerprint log-on; Accept asks for a finger.
        Activity optIn = steps.next(FingerprintDetailsFragmentActivity.class);
        assertContains(AppDriver.visibleTexts(optIn), "Accept", "Decline");
        steps.click(optIn, "Accept");
        fingerprint.authenticationSucceeds();
        driver.settle();
        assertTrue(optIn.isFinishing());

        // Then the privacy settings, loaded from the server and saved to it.
        Activity privacy = steps.next(PrivacySettingsFragmentActivity.class);
        assertContains(AppDriver.visibleTexts(privacy), "Show me in the attendee list", "Show my e-mail", "Show my phone");
        assertTrue(toggle(privacy, "Show my phone").isChecked());
        toggle(privacy, "Show my phone").performClick();
        steps.click(privacy, "Continue");
        steps.await("the saved privacy", () -> steps.attendeeRow("a1").get("allowPhone").getAsInt() == 0);
        assertEquals(0, steps.attendeeRow("a1").get("allowPhone").getAsInt());
        assertEquals(1, steps.attendeeRow("a1").get("allowEmail").getAsInt());

        // The opt-in statement the event configures is answered, and the log-on ends.
        Activity statement = steps.next(WidgetDetailsFragmentActivity.class);
        assertContains(AppDriver.visibleTexts(statement), "Stay in touch", "May the summit's sponsors send you their research by e-mail?");
        steps.click(statement, "Accept");
        steps.await("the answer", statement::isFinishing);
        assertTrue(steps.people().getAsJsonObject("optInAnswers").get("a1").getAsBoolean());
        Activity main = driver.followStartupTo(MainEventActivity.class);
        QMUserManager user = QMMultiEventManagerImpl.getInstance().getQuickEvent(APP_ID).getQMUserManager();
        assertTrue(user.getUserLoggedIn());

        // A resume within the idle period (1800 s) keeps the session...
        driver.controllerOf(main).pause();
        user.setUserLastSeenMillis(System.currentTimeMillis() - 1_700_000);
        driver.controllerOf(main).resume();
        driver.settle();
        assertTrue(user.getUserLoggedIn());
        assertTrue(user.getUserLastSeenMillis() > System.currentTimeMillis() - 60_000);
        // ...one after it logs out: server told, user cleared, flow back at the event log-on.
        driver.controllerOf(main).pause();
        user.setUserLastSeenMillis(System.currentTimeMillis() - 1_900_000);
        driver.controllerOf(main).resume();
        Intent restart = steps.nextIntent();
        assertFalse(user.getUserLoggedIn());
        assertEquals(0, steps.tokens(ANN, "session"));
        assertEquals(AppStartupFlowActivity.class.getName(), restart.getComponent().getClassName());
        driver.start(restart);
        Activity again = driver.followStartupTo(LogonFragmentActivity.class);

        // The log-on form scans the finger and logs on with the stored credentials, which a
        // wrong password refused meanwhile does not replace.
        steps.type(again, "Email address", ANN);
        steps.click(again, "Next");
        steps.await("the fingerprint scan", () -> AppDriver.findText(again.getWindow().getDecorView(), "Log in") != null);
        steps.type(again, "Password", "Summit#2025");
        steps.click(again, "Log in");
        assertContains(steps.closeDialog(), "Login failed", "The user name or password is incorrect.");
        fingerprint.authenticationSucceeds();
        driver.passTime(250);
        steps.await("the fingerprint log-on", user::getUserLoggedIn);
        assertEquals(1, steps.tokens(ANN, "session"));
        // Privacy is asked again for the new log-on; the opt-in, answered before, is not.
        steps.click(steps.next(PrivacySettingsFragmentActivity.class), "Continue");
        driver.followStartupTo(MainEventActivity.class);
    }

    private android.widget.CompoundButton toggle(Activity activity, String title) {
        View label = AppDriver.findText(activity.getWindow().getDecorView(), title);
        return (android.widget.CompoundButton) ((View) label.getParent()).findViewById(R.id.toggle);
    }
}
