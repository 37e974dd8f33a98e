package com.dralatix.conference.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dralatix.AppDriver;
import com.dralatix.common.EventScreens;
import com.dralatix.dowjones16.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;

/**
 * What a person does on the log-on, attendee and profile screens, for the people tests: menu
 * rows, fields by their hint, buttons and list rows by their text, dialogs; and the stand-in's
 * store of the sample event. As a test rule it runs the app's driver and the stand-in.
 */
public class PeopleSteps extends org.junit.rules.ExternalResource {
    public static final String EVENT = "Global Markets Summit";
    public static final String APP_ID = "dj-global-summit";
    public static final String ANN = "ann.lee@acme.example";
    public static final String ANN_PASSWORD = "Summit#2026";

    public AppDriver driver;

    @Override
    protected void before() throws IOException {
        driver = new AppDriver().startServer();
    }

    @Override
    protected void after() {
        driver.stop();
    }

    /** Selects the event menu's row of the component with that title. */
    public void menu(Activity main, String title) {
        EventScreens.open(driver, main, title);
    }

    /** Taps the view with that id. */
    public void clickId(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id + " in " + AppDriver.visibleTexts(activity), view);
        view.performClick();
        driver.settle();
    }

    /** Types into the field showing that hint. */
    public void type(final Activity activity, final String hint, String text) throws Exception {
        await("a field " + hint + " in " + activity.getClass().getSimpleName(),
                () -> field(activity.getWindow().getDecorView(), hint) != null);
        field(activity.getWindow().getDecorView(), hint).setText(text);
        driver.settle();
    }

    private static EditText field(View view, String hint) {
        if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing the text (or the widget holding it). */
    public void click(Activity activity, String text) throws Exception {
        View view = shown(activity, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        driver.settle();
    }

    /** The view showing the text, once the activity shows it (up to 10 s). */
    private View shown(final Activity activity, final String text) throws Exception {
        await(text + " in " + activity.getClass().getSimpleName(),
                () -> AppDriver.findText(activity.getWindow().getDecorView(), text) != null);
        return AppDriver.findText(activity.getWindow().getDecorView(), text);
    }

    /** Taps the list row that shows the text. */
    public void row(Activity activity, String text) throws Exception {
        shown(activity, text);
        View view = AppDriver.rowOf(activity, text);
        ListView list = (ListView) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        driver.settle();
    }

    /** The texts of the dialog in front; it is closed. */
    public List<String> closeDialog() throws Exception {
        await("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = AppDriver.visibleTexts(dialog.getWindow().getDecorView());
        dialog.dismiss();
        driver.settle();
        return texts;
    }

    /** Starts the activity the app asked for, which must be of that class. */
    public <T extends Activity> T next(Class<T> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        await("a started " + type.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
        return type.cast(driver.startNext(type));
    }

    /**
     * From the main screen's log-in prompt (a component's, else the Log in menu's): the log-on
     * screen and its e-mail check of the address.
     */
    public Activity checkEmail(Activity main, String email) throws Exception {
        if (main.findViewById(R.id.loginPromptButton) == null) {
            menu(main, "Log in");
        }
        clickId(main, R.id.loginPromptButton);
        Activity logon = next(com.dralatix.conference.logon.view.LogonFragmentActivity.class);
        type(logon, "Email address", email);
        click(logon, "Next");
        return logon;
    }

    /** The next activity the app asks for, once it has asked (the stand-in answers first, maybe). */
    public Intent nextIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        await("a started activity", () -> shadowOf(app).peekNextStartedActivity() != null);
        return driver.nextStartedActivity();
    }

    /** From the main screen's log-in prompt: the log-on screen, the e-mail check, then the log-on form. */
    public Activity logOn(Activity main, String email, String password) throws Exception {
        Activity logon = checkEmail(main, email);
        type(logon, "Password", password);
        click(logon, "Log in");
        await("the log-on", logon::isFinishing);
        return logon;
    }

    /** Installs an app on the device that answers the intent (the device's dialer, browser...). */
    public static void installAppFor(Intent intent) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "device.app";
        info.activityInfo.name = "device.app.Main";
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(intent, info);
    }

    /** Waits (up to 10 s) until the condition holds, letting the app run (the stand-in answers on its own threads). */
    public void await(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("waited in vain for " + what, System.currentTimeMillis() < deadline);
            Thread.sleep(50);
            driver.settle();
        }
    }

    /**
     * Loads the sample event as an entered event has it (its package's configuration, the
     * container first) without the screens: for the rules tests.
     */
    public com.dralatix.quickstart.configuration.QMQuickEvent loadEvent() throws IOException {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        java.net.URL url = new java.net.URL(driver.getServer().getBaseUrl() + "/api/" + APP_ID + "/package?locale=en_US");
        java.io.File configuration = new com.dralatix.core.tools.file.QMFileManagerCore(app).getFile(
                new com.dralatix.core.QMContext(APP_ID),
                com.dralatix.core.tools.file.QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "QuickEvent.xml");
        configuration.getParentFile().mkdirs();
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(url.openStream())) {
            for (java.util.zip.ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if ("QuickEvent.xml".equals(entry.getName())) {
                    java.nio.file.Files.copy(zip, configuration.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        com.dralatix.quickstart.configuration.QMMultiEventManagerImpl events = com.dralatix.quickstart.configuration.QMMultiEventManagerImpl.getInstance();
        events.loadContainerQuickEvent(app);
        events.loadQuickEvent(app, new com.dralatix.core.QMContext(APP_ID));
        return events.getQuickEvent(APP_ID);
    }

    // ------------------------------------------------------------------ store

    public JsonObject app() throws IOException {
        return driver.readStore().getAsJsonObject("apps").getAsJsonObject(APP_ID);
    }

    public JsonObject people() throws IOException {
        return app().getAsJsonObject("people");
    }

    public JsonObject user(String username) throws IOException {
        for (JsonElement user : people().getAsJsonArray("users")) {
            if (username.equals(user.getAsJsonObject().get("username").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject attendeeRow(String attendeeId) throws IOException {
        JsonArray rows = app().getAsJsonObject("databases").getAsJsonObject("ConferenceDB").getAsJsonArray("Attendees");
        for (JsonElement row : rows) {
            if (attendeeId.equals(row.getAsJsonObject().get("attendeeId").getAsString())) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** Tokens of that kind the server holds for the user. */
    public int tokens(String username, String kind) throws IOException {
        int count = 0;
        for (JsonElement token : people().getAsJsonArray("tokens")) {
            JsonObject entry = token.getAsJsonObject();
            if (username.equals(entry.get("username").getAsString()) && kind.equals(entry.get("kind").getAsString())) {
                count++;
            }
        }
        return count;
    }

    /** Changes the sample event's configuration in the stand-in's store: the logon component's field. */
    public void setLogonField(String name, String value) throws IOException {
        JsonObject store = driver.readStore();
        for (JsonElement component : configuration(store).getAsJsonArray("components")) {
            if (component.getAsJsonObject().has("key") && "logon".equals(component.getAsJsonObject().get("key").getAsString())) {
                component.getAsJsonObject().getAsJsonObject("fields").addProperty(name, value);
            }
        }
        driver.writeStore(store);
    }

    public static JsonObject configuration(JsonObject store) {
        return store.getAsJsonObject("apps").getAsJsonObject(APP_ID).getAsJsonObject("configuration");
    }

    public static void assertContains(List<String> texts, String... expected) {
        for (String text : expected) {
            assertTrue(text + " not in " + texts, texts.contains(text));
        }
    }

    public static void assertIntent(String action, Intent intent) {
        assertNotNull("no intent " + action, intent);
        assertEquals(action, intent.getAction());
    }
}
