package com.dralatix.conference.social;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;

import com.dralatix.AppDriver;
import com.dralatix.common.EventScreens;
import com.dralatix.dowjones16.R;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * What the social tests do on the sample event ("Global Markets Summit", dj-global-summit): log a
 * user on, open a component from the drawer, touch list rows, pop-up menus and dialogs, and read
 * the stand-in's store.
 */
final class SocialTestSupport {

    static final String APP_ID = "dj-global-summit";

    private SocialTestSupport() {
    }

    static QMQuickEvent event() {
        return QMMultiEventManagerImpl.getInstance().getQuickEvent(APP_ID);
    }

    /** Logs the attendee on through the log-on screens (EventScreens.logOn), from the screen in front. */
    static void logOn(AppDriver driver, String attendeeId) throws IOException {
        EventScreens.logOn(driver, driver.front(), attendeeId);
    }

    static JsonObject app(JsonObject store) {
        return store.getAsJsonObject("apps").getAsJsonObject(APP_ID);
    }

    static JsonObject social(AppDriver driver) throws IOException {
        return app(driver.readStore()).getAsJsonObject("social");
    }

    static JsonArray table(AppDriver driver, String table) throws IOException {
        return app(driver.readStore()).getAsJsonObject("databases").getAsJsonObject("ConferenceDB").getAsJsonArray(table);
    }

    /** The entries of the list whose fields have these values (pairs of name, value). */
    static int count(JsonArray entries, String... fieldValues) {
        int found = 0;
        for (JsonElement entry : entries) {
            boolean all = true;
            for (int i = 0; i < fieldValues.length; i += 2) {
                JsonElement value = entry.getAsJsonObject().get(fieldValues[i]);
                all &= value != null && fieldValues[i + 1].equals(value.getAsString());
            }
            found += all ? 1 : 0;
        }
        return found;
    }

    /** Taps the row of a list (any AdapterView under the view) that shows the text. */
    static void tapRow(AppDriver driver, View root, String text) {
        assertTrue("no row showing " + text + " in " + AppDriver.visibleTexts(root), tapRowIn(root, text));
        driver.settle();
    }

    private static boolean tapRowIn(View root, String text) {
        if (root instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppDriver.visibleTexts(list.getChildAt(i)).contains(text)) {
                    int position = list.getFirstVisiblePosition() + i;
                    list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                    return true;
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tapRowIn(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Chooses the item of the pop-up menu on screen (a window of its own). */
    static void choosePopupItem(AppDriver driver, String item) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (name.startsWith("PopupWindow") && AppDriver.visibleTexts(root).contains(item)) {
                tapRow(driver, root, item);
                return;
            }
        }
        throw new AssertionError("no pop-up menu with " + item);
    }

    /** Presses a button of the alert dialog on screen. */
    static void pressDialogButton(AppDriver driver, int which) {
        Object dialog = ShadowDialog.getLatestDialog();
        View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        driver.settle();
    }

    static void pressOk(AppDriver driver) {
        pressDialogButton(driver, DialogInterface.BUTTON_POSITIVE);
    }

    /** The options menu the activity (and its fragments) would show now. */
    static Menu optionsMenu(Activity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    /** A small PNG, as a picker or camera hands back. */
    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Runs work that waits for the network (as the app's loaders and executors do) on a thread of
     * its own while the main looper delivers the answers.
     */
    static <T> T offMain(AppDriver driver, Callable<T> work) throws Exception {
        ExecutorService thread = Executors.newSingleThreadExecutor();
        try {
            Future<T> result = thread.submit(work);
            long deadline = System.currentTimeMillis() + 20_000;
            while (!result.isDone() && System.currentTimeMillis() < deadline) {
                driver.settle();
            }
            return result.get(1, TimeUnit.SECONDS);
        } finally {
            thread.shutdownNow();
        }
    }
}
