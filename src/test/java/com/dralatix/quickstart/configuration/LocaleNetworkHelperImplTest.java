/*
 * Tests LocaleNetworkHelperImpl.getAvailableLocales against AppDriver's server. setUp loads the
 * container event and injects the helper from it. fetch() calls the helper and pumps the driver
 * until the callback has filled answer and answered, or 20 s pass. One test compares the loaded
 * locales with the server store's list after adding a German entry, and the other stops the server
 * and expects false, an exception and no locales.
 */
package com.dralatix.quickstart.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dralatix.AppDriver;
import com.dralatix.conference.languages.data.QMLocale;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's locale list (RPC getLocaleList) as LocaleNetworkHelperImpl hands it to its
 * caller.
 */
@RunWith(RobolectricTestRunner.class)
public class LocaleNetworkHelperImplTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppDriver driver;
    private LocaleNetworkHelperImpl helper;
    /**
     * Slot 0 holds the callback's Boolean result and slot 1 its exception.
     */
    private final Object[] answer = new Object[2];
    /**
     * Set last in the callback, and read by fetch's loop to stop pumping.
     */
    private boolean answered;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
        QMMultiEventManagerImpl.getInstance().loadContainerQuickEvent(app);
        QMQuickEvent container = QMMultiEventManagerImpl.getInstance().getContainerQuickEvent();
        helper = new LocaleNetworkHelperImpl(container);
        container.inject(helper);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void theListIsTheStoresLocales() throws Exception {
        JsonObject store = driver.readStore();
        // The server store keys apps by appId, and the container's is "dj16container".
        JsonArray locales = store.getAsJsonObject("apps").getAsJsonObject("dj16container").getAsJsonArray("locales");
        JsonObject german = new JsonObject();
        german.addProperty("locale", "de_DE");
        german.addProperty("name", "Deutsch");
        locales.add(german);
        // Written back before fetch so that the server answers with the extended list.
        driver.writeStore(store);
        List<String> expected = new ArrayList<>();
        // Expected entries as "locale=name" in store order; the list comparison below also checks
        // the order.
        for (JsonElement locale : locales) {
            expected.add(locale.getAsJsonObject().get("locale").getAsString() + "=" + locale.getAsJsonObject().get("name").getAsString());
        }

        fetch();

        assertEquals(Boolean.TRUE, answer[0]);
        List<String> loaded = new ArrayList<>();
        for (QMLocale locale : helper.getLoadedLocales()) {
            loaded.add(locale.getLocale() + "=" + locale.getName());
        }
        assertEquals(expected, loaded);
    }

    @Test
    public void aServerErrorIsReportedToTheCallback() {
        // The server is stopped before the fetch, so the call must fail. tearDown calls stop again
        // afterwards.
        driver.stop();

        fetch();

        assertEquals(Boolean.FALSE, answer[0]);
        assertNotNull(answer[1]);
        assertTrue(helper.getLoadedLocales().isEmpty());
    }

    private void fetch() {
        helper.getAvailableLocales(new QMCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception exception) {
                answer[0] = result;
                answer[1] = exception;
                answered = true;
            }
        });
        // Each settle runs pending work until the callback sets answered, with a 20 s deadline to
        // keep a missing callback from hanging the test.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!answered && System.currentTimeMillis() < deadline) {
            driver.settle();
        }
        assertTrue("the callback was called", answered);
    }
}
