package com.dralatix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dralatix.AppDriver;
import com.dralatix.conference.logon.PeopleSteps;
import com.dralatix.conference.start.adapter.DrawerItem;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

/**
 * A test's app driver with the stand-in up (as a rule), and what the tests of an entered event do
 * as its user: log on (through the log-on screens), open a component from the drawer, type into a
 * field, tap a row or button, go offline; and what they read back from the stand-in's store.
 */
public final class EventScreens extends ExternalResource {

    /** The password logOn gives the attendee's account. */
    public static final String PASSWORD = "Attendee#2026";

    private AppDriver mDriver;

    @Override
    protected void before() throws IOException {
        mDriver = new AppDriver().startServer();
    }

    @Override
    protected void after() {
        mDriver.stop();
    }

    public AppDriver driver() {
        return mDriver;
    }

    public QMQuickEvent event() {
        return QMMultiEventManagerImpl.getInstance().getCurrentQuickEvent();
    }

    /**
     * Logs the attendee on as a person does, on the event's main screen: its log-in prompt (the
     * one a component shows, else that of the Log in menu), the log-on screen, the e-mail address
     * and the password. The attendee's account in the stand-in's store (the attendee's e-mail
     * address) gets the password PASSWORD first, as a back office gives one.
     */
    public static void logOn(AppDriver driver, Activity main, String attendeeId) throws IOException {
        JsonObject store = driver.readStore();
        JsonObject app = store.getAsJsonObject("apps").getAsJsonObject("dj-global-summit");
        JsonObject account = null;
        for (JsonElement user : app.getAsJsonObject("people").getAsJsonArray("users")) {
            if (attendeeId.equals(user.getAsJsonObject().get("attendeeId").getAsString())) {
                account = user.getAsJsonObject();
            }
        }
        if (account == null) {
            account = new JsonObject();
            account.addProperty("attendeeId", attendeeId);
            for (JsonElement row : app.getAsJsonObject("databases").getAsJsonObject("ConferenceDB").getAsJsonArray("Attendees")) {
                if (attendeeId.equals(row.getAsJsonObject().get("attendeeId").getAsString())) {
                    account.add("username", row.getAsJsonObject().get("email"));
                }
            }
            app.getAsJsonObject("people").getAsJsonArray("users").add(account);
        }
        account.addProperty("password", PASSWORD);
        account.addProperty("needChangePassword", false);
        driver.writeStore(store);
        PeopleSteps steps = new PeopleSteps();
        steps.driver = driver;
        try {
            driver.returnToParent(steps.logOn(main, account.get("username").getAsString(), PASSWORD));
        } catch (Exception e) {
            throw new IOException("the log-on of " + attendeeId + " failed", e);
        }
        assertEquals(attendeeId, QMMultiEventManagerImpl.getInstance().getCurrentQuickEvent().getQMUserManager().getUserAttendeeId());
    }

    /** Taps the menu button of the event's toolbar, as a person does, and lets the drawer move. */
    public static void tapMenuButton(AppDriver driver, Activity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && child.isShown()
                    && toolbar.getNavigationContentDescription().equals(child.getContentDescription())) {
                child.performClick();
                drawFrames(driver, main);
                return;
            }
        }
        throw new AssertionError("no menu button in the toolbar");
    }

    /**
     * Draws the screen's frames for a second of the app's clock: the test host draws none itself,
     * and the drawer slides (opens or closes) only as its frames are drawn.
     */
    private static void drawFrames(AppDriver driver, Activity main) {
        View screen = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            screen.draw(canvas);
        }
        driver.settle();
    }

    /** Opens the drawer of the event's main screen by its button and selects the component of that title. */
    public void open(Activity main, String title) {
        open(mDriver, main, title);
    }

    /** As open(main, title), with that driver. */
    public static void open(AppDriver driver, Activity main, String title) {
        ListView menu = main.findViewById(R.id.mainDrawerMenuList);
        tapMenuButton(driver, main);
        assertTrue("the menu opened", ((DrawerLayout) main.findViewById(R.id.mainDrawerLayout)).isDrawerOpen(GravityCompat.START));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(((DrawerItem) menu.getAdapter().getItem(i)).getTitle())) {
                menu.setSelection(i);
                driver.settle();
                menu.performItemClick(menu.getChildAt(i - menu.getFirstVisiblePosition()), i, menu.getItemIdAtPosition(i));
                drawFrames(driver, main);
                return;
            }
        }
        throw new AssertionError("no " + title + " in the drawer");
    }

    /** Types the text into the field showing that hint. */
    public void type(Activity activity, String hint, String text) {
        EditText field = field(activity.getWindow().getDecorView(), hint);
        assertNotNull("no field " + hint + " in " + AppDriver.visibleTexts(activity), field);
        field.setText(text);
        mDriver.settle();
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

    /** Taps the button, row or list item that shows the text (on the dialog shown, if any). */
    public void tap(Activity activity, String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? AppDriver.findText(dialog.getWindow().getDecorView(), text) : null;
        if (view == null) {
            view = AppDriver.findText(activity.getWindow().getDecorView(), text);
        }
        assertNotNull("no " + text + " in " + AppDriver.visibleTexts(activity), view);
        mDriver.tapRow(view);
    }

    /** The device without (false) or with its network. */
    public void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    /** The rows of a table of the sample event's user records ("userInfo") in the stand-in's store. */
    public JsonArray records(String table) throws IOException {
        return mDriver.readStore().getAsJsonObject("apps").getAsJsonObject("dj-global-summit")
                .getAsJsonObject("userInfo").getAsJsonArray(table);
    }

    /** The stored record whose column holds the value, or null. */
    public JsonObject record(String table, String column, String value) throws IOException {
        for (JsonElement row : records(table)) {
            if (row.getAsJsonObject().has(column) && value.equals(row.getAsJsonObject().get(column).getAsString())) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }
}
