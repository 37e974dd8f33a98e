/*
 * Tests the startup step that asks for a connection before the container disclaimer has been seen.
 * Each test starts a server and loads the container configuration. It sets the active network
 * through Robolectric's connectivity shadow and starts the flow activity directly. Offline with
 * the disclaimer unseen, the flow asks CheckOnlineActivity for a result, and that screen's button
 * finishes it only once the device is online. Online, or offline with the disclaimer already seen,
 * the flow goes straight to the language screen.
 */
package com.dralatix.conference.start.startupevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralatix.AppDriver;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.conference.networkstatus.CheckOnlineActivity;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A connection is required before the container disclaimer is first shown. */
@RunWith(RobolectricTestRunner.class)
public class CheckOnlineContainerStartupEventTest {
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
    public void offlineBeforeTheFirstDisclaimerAsksForAConnectionAndGoesOnOnceOnline() {
        setOnline(false);
        AppStartupFlowActivity flow = startFlow();

        // The pending request made for a result, holding both the intent and the request code.
        ShadowActivity.IntentForResult asked = shadowOf(flow).getNextStartedActivityForResult();
        assertEquals(CheckOnlineActivity.class.getName(), asked.intent.getComponent().getClassName());
        // Asked for a result, under the step's own id, so the answer comes back to this step.
        assertEquals(new CheckOnlineContainerStartupEvent(flow, null, flow).getId(), asked.requestCode);
        Activity checkOnline = driver.start(driver.nextStartedActivity());
        checkOnline.findViewById(R.id.checkOnlineButton).performClick();
        driver.settle();
        // Still offline, the click leaves the screen open.
        assertFalse(checkOnline.isFinishing());

        setOnline(true);
        checkOnline.findViewById(R.id.checkOnlineButton).performClick();
        // Now online, the same click finishes the screen without a settle.
        assertTrue(checkOnline.isFinishing());
        // Hands the result back to the flow, which then moves on to the language screen.
        driver.returnToParent(checkOnline);
        assertNextScreen(ContainerLanguagesFragmentActivity.class);
    }

    @Test
    public void onlineOrWithTheDisclaimerSeenTheCheckIsSkipped() {
        // No network state is set here; the test treats this default as online.
        startFlow();
        assertNextScreen(ContainerLanguagesFragmentActivity.class);

        setOnline(false);
        // Marking the disclaimer seen is enough on its own to skip the check while offline.
        disclaimer().setUserHasSeenDisclaimer(true);
        startFlow();
        assertNextScreen(ContainerLanguagesFragmentActivity.class);
    }

    private QMDisclaimerComponent disclaimer() {
        // Looks the component up in the container's map by its key.
        return (QMDisclaimerComponent) QMMultiEventManagerImpl.getInstance().getContainerQuickEvent()
                .getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
    }

    private void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both states use the wifi type with availability true; only the detailed and coarse
        // states differ.
        NetworkInfo info = online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    private AppStartupFlowActivity startFlow() {
        // Starts the flow directly with no step extra.
        return (AppStartupFlowActivity) driver.start(new Intent(app, AppStartupFlowActivity.class));
    }

    private void assertNextScreen(Class<? extends Activity> expected) {
        Intent next = driver.nextStartedActivity();
        // Names the expected screen when nothing was started at all.
        assertNotNull("nothing started, expected " + expected.getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }
}
