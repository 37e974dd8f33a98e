/*
 * Checks two log-ons that skip the event's own password form, both against the test server reached
 * through PeopleSteps. The first adds an SSO component to the stored configuration and follows the
 * sign-on button to a web activity. It then plays the browser: it posts the credentials to the
 * SAML authenticate URL, copies the Set-Cookie headers into the CookieManager and signals the page
 * load, after which the app logs on silently. The second writes a container configuration with
 * containerLogin on before launch, logs on at container level, and expects the event to log on
 * with that account without a form.
 */
package com.dralatix.conference.sso;

import static com.dralatix.conference.logon.PeopleSteps.ANN;
import static com.dralatix.conference.logon.PeopleSteps.ANN_PASSWORD;
import static com.dralatix.conference.logon.PeopleSteps.APP_ID;
import static com.dralatix.conference.logon.PeopleSteps.EVENT;
import static com.dralatix.conference.logon.PeopleSteps.assertContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.dralatix.AppDriver;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.PeopleSteps;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.sso.view.SingleSignOnFragmentActivity;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.dowjones16.R;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Log-ons without the event's own password: single sign-on through the web and the
 * container's account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SingleSignOnJobTest {
    /**
     * JUnit rule that wraps the driver used by both tests, with its setup and teardown run around
     * each one.
     */
    @Rule
    public final PeopleSteps steps = new PeopleSteps();

    /** The event configures single sign-on "SSO and In App". */
    @Test
    public void theSignOnPageHandsBackNameAndTokenAndTheSilentLogOnRuns() throws Exception {
        // The store is read, changed and written back before the event is entered, so the event
        // loads the added component on entry.
        JsonObject store = steps.driver.readStore();
        JsonObject sso = new JsonObject();
        sso.addProperty("id", "summit-sso");
        sso.addProperty("name", "Single Sign-On");
        sso.addProperty("key", "sso");
        JsonObject fields = new JsonObject();
        // The value "SSO and In App" is the hybrid mode checked below, where the sign-on screen
        // offers both the in-app and the single sign-on buttons.
        fields.addProperty("loginType", "SSO and In App");
        sso.add("fields", fields);
        PeopleSteps.configuration(store).getAsJsonArray("components").add(sso);
        steps.driver.writeStore(store);
        Activity main = steps.driver.enterEvent(EVENT);

        steps.menu(main, "Log in");
        steps.clickId(main, R.id.loginPromptButton);
        Activity signOn = steps.next(SingleSignOnFragmentActivity.class);
        // Hybrid: the in-app sign-in besides the single sign-on.
        assertContains(AppDriver.visibleTexts(signOn), "Sign in", "Sign in with Global Markets ID",
                "Use your Global Markets ID to sign in.", "Back");
        steps.click(signOn, "Sign in with Global Markets ID");
        Activity web = steps.next(QMWebActivity.class);
        WebView page = web.findViewById(R.id.webView);
        // The web activity must load the server's SAML authenticate endpoint for this app id.
        String url = steps.driver.getServer().getBaseUrl() + "/api/" + APP_ID + "/rest/component/sso/saml/authenticate";
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // The person signs in on the page (the test plays the browser): its cookies are set.
        HttpURLConnection form = (HttpURLConnection) new URL(url).openConnection();
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            // The body is form-encoded: '@' and '#' in the credentials are escaped as %40 and %23
            // so they reach the server unchanged.
            out.write(("username=" + ANN.replace("@", "%40") + "&password=" + ANN_PASSWORD.replace("#", "%23"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, form.getResponseCode());
        // Only Set-Cookie headers are copied, each stored against the authenticate URL, so the
        // cookie store holds what a browser would after this post.
        for (java.util.Map.Entry<String, List<String>> header : form.getHeaderFields().entrySet()) {
            for (String cookie : "Set-Cookie".equalsIgnoreCase(header.getKey()) ? header.getValue() : new java.util.ArrayList<String>()) {
                CookieManager.getInstance().setCookie(url, cookie);
            }
        }
        // The shadow WebView loads nothing, so the client's onPageFinished is called directly; the
        // asserts below show that it finishes the web activity.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        steps.driver.settle();
        assertTrue(web.isFinishing());
        // Returning to the parent hands the web result back to the sign-on screen, whose log-on
        // then runs asynchronously, hence the await.
        steps.driver.returnToParent(web);

        QMUserManager user = QMMultiEventManagerImpl.getInstance().getQuickEvent(APP_ID).getQMUserManager();
        steps.await("the silent log-on", signOn::isFinishing);
        assertTrue(user.getUserLoggedIn());
        assertEquals("a1", user.getUserAttendeeId());
        // steps.tokens counts the account's tokens of the given kind; none of kind "saml" remain
        // once the log-on has run.
        assertEquals(0, steps.tokens(ANN, "saml"));
        assertTrue(signOn.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signOn).getResultCode());
    }

    /**
     * The container logs on with its own account at start (a container configured with
     * containerLogin, placed in the app's files folder as a deployment would), and the event
     * ("Container Level") then logs on silently with that account.
     */
    @Test
    public void theEventLogsOnSilentlyWithTheContainersAccount() throws Exception {
        // Sets the event's logon type so that entering it relies on the container's account.
        steps.setLogonField("logonType", "Container Level");
        String configuration;
        // The shipped container configuration is copied with containerLogin switched on; the
        // replace must match the shipped element exactly, or the isContainerLoginEnable assert
        // below fails.
        try (InputStream shipped = RuntimeEnvironment.getApplication().getAssets().open("container/QuickEvent.xml")) {
            configuration = new String(shipped.readAllBytes(), StandardCharsets.UTF_8);
        }
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), QMGlobalsXMLParser.CONFIGURATION_FILE_NAME).toPath(),
                configuration.replace("<containerLogin>false</containerLogin>", "<containerLogin>true</containerLogin>").getBytes(StandardCharsets.UTF_8));
        steps.driver.launch();

        // With container log-in enabled, startup stops at the log-on screen before reaching the
        // container home.
        Activity containerLogOn = steps.driver.followStartupTo(LogonFragmentActivity.class);
        QMContainerQuickEvent container = QMMultiEventManagerImpl.getInstance().getContainerQuickEvent();
        assertTrue(container.isContainerLoginEnable());
        steps.type(containerLogOn, "User name", ANN);
        steps.type(containerLogOn, "Password", ANN_PASSWORD);
        steps.click(containerLogOn, "Log in");
        QMUserManager containerUser = container.getQMUserManager();
        steps.await("the container log-on", containerLogOn::isFinishing);
        assertTrue(containerUser.getUserContainerLoggedIn());
        String ssoToken = containerUser.getUserAuthenticationSSOToken();
        // The container log-on leaves an SSO token with the "sso-" prefix.
        assertTrue(ssoToken.startsWith("sso-"));
        ContainerMainFragmentActivity home = steps.driver.followStartupTo(ContainerMainFragmentActivity.class);
        // The event must be downloaded before Open works; opening it starts the Container Level
        // log-on.
        steps.driver.clickInRow(home, EVENT, "Download");
        steps.driver.clickInRow(home, EVENT, "Open");
        steps.driver.followStartupTo(MainEventActivity.class);

        QMUserManager user = QMMultiEventManagerImpl.getInstance().getQuickEvent(APP_ID).getQMUserManager();
        assertTrue(user.getUserLoggedIn());
        assertEquals("a1", user.getUserAttendeeId());
        // Exactly one session token exists for the account after the event's silent log-on.
        assertEquals(1, steps.tokens(ANN, "session"));
    }
}
