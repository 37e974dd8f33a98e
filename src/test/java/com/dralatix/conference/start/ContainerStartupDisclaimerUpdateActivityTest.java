/*
 * Tests the startup step that refreshes the container's disclaimer from the test server. One test
 * follows a full launch through the startup flow to the update screen and then to the disclaimer
 * shown after it. Another starts the update screen alone with the server stopped, and a third
 * calls refresh on the disclaimer component twice. setEnglishDisclaimer edits the server's stored
 * en_US disclaimer and moves its updated stamp forward. refresh turns the component's callback
 * into a return value, and waitUntilFinished settles the driver until an activity finishes; both
 * waits are bounded by 20 seconds.
 */
package com.dralatix.conference.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dralatix.AppDriver;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.utility.QMSPManagerImpl;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The startup step that refreshes the container's disclaimer (ContainerDisclaimerUpdateStartupEvent
 * → ContainerStartupDisclaimerUpdateActivity, QMDisclaimerComponent.refresh over
 * DisclaimerNetworkHelperImpl).
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerStartupDisclaimerUpdateActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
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
    public void theLatestDisclaimerIsFetchedAtStartupAndShownAfterwards() throws Exception {
        setEnglishDisclaimer("Terms of use, 2016 edition", "Read these terms before you go on.");
        // The language was chosen on an earlier run.
        new QMSPManagerImpl(app).putBooleanSharedPreferences("applicationHasShownEnterpriseLocale", true);

        driver.launch();
        // Because the language was already shown, the flow runs from launch straight to the
        // disclaimer update step.
        driver.startNext(AppStartupFlowActivity.class);
        Activity update = driver.startNext(ContainerStartupDisclaimerUpdateActivity.class);
        waitUntilFinished(update);
        // The update screen reports RESULT_OK, and the flow then goes on to the disclaimer screen.
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        driver.returnToParent(update);

        Activity disclaimer = driver.startNext(DisclaimerDetailsFragmentActivity.class);
        List<String> texts = AppDriver.visibleTexts(disclaimer);
        assertTrue(texts.toString(), texts.contains("Terms of use, 2016 edition"));
        assertTrue(texts.toString(), texts.contains("Read these terms before you go on."));
    }

    @Test
    public void theScreenFinishesOkWhenTheServerIsDown() {
        QMMultiEventManagerImpl.getInstance().loadContainerQuickEvent(app);
        // With the server stopped before the screen starts, every fetch fails, yet the screen
        // still finishes with RESULT_OK.
        driver.stop();

        // The snapEventAppId extra carries the container's app id to the update screen.
        Activity update = driver.start(new Intent(app, ContainerStartupDisclaimerUpdateActivity.class)
                .putExtra("snapEventAppId", QMMultiEventManagerImpl.getInstance().getContainerAppId()));
        waitUntilFinished(update);

        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
    }

    @Test
    public void aChangedDisclaimerReplacesTheOneShown() throws Exception {
        QMMultiEventManagerImpl.getInstance().loadContainerQuickEvent(app);
        QMContainerQuickEvent container = QMMultiEventManagerImpl.getInstance().getContainerQuickEvent();
        QMDisclaimerComponent component = (QMDisclaimerComponent) container.getQMComponentsByKey().get("disclaimer");
        // A first refresh brings the local copy in line with the server before anything changes,
        // and reports TRUE.
        assertEquals(Boolean.TRUE, refresh(component));

        setEnglishDisclaimer("New terms", "The terms changed.");
        // The second refresh meets the later updated stamp and replaces the stored disclaimer.
        assertEquals(Boolean.TRUE, refresh(component));

        QMDisclaimer shown = component.getActiveDisclaimer();
        assertEquals("New terms", shown.getTitle());
        assertEquals("The terms changed.", shown.getBody());
    }

    private void setEnglishDisclaimer(String title, String body) throws Exception {
        JsonObject store = driver.readStore();
        JsonObject english = store.getAsJsonObject("apps").getAsJsonObject("dj16container")
                .getAsJsonArray("disclaimers").get(0).getAsJsonObject();
        // Checks that the first entry of the container's disclaimers is the English one being
        // edited.
        assertEquals("en_US", english.get("locale").getAsString());
        english.addProperty("title", title);
        english.addProperty("body", body);
        // Each call adds 1000 to the updated stamp, so the server's copy reads as newer than the
        // one fetched before.
        english.addProperty("updated", english.get("updated").getAsLong() + 1000);
        driver.writeStore(store);
    }

    private Boolean refresh(QMDisclaimerComponent component) {
        // Single-element arrays let the anonymous callback write results that this method reads;
        // answered tells a null result apart from no answer yet.
        final Object[] answer = new Object[1];
        final boolean[] answered = new boolean[1];
        component.refresh(new QMCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception exception) {
                answer[0] = result;
                answered[0] = true;
            }
        });
        // Settles the driver until the callback runs or 20 seconds pass; a timeout returns null,
        // which fails the TRUE asserts.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!answered[0] && System.currentTimeMillis() < deadline) {
            driver.settle();
        }
        return (Boolean) answer[0];
    }

    /**
     * The same bounded wait, ending in an assert so that a timeout fails the test.
     */
    private void waitUntilFinished(Activity activity) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            driver.settle();
        }
        assertTrue(activity.isFinishing());
    }
}
