package com.dralatix.conference.documents;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.ActionMenuView;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.dralatix.AppDriver;
import com.dralatix.common.EventScreens;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/**
 * What the documents tests do on the screens as a person would: the event's menu, list rows and
 * their context menus, the toolbar's items, dialogs; and a user logged on as the app stores one.
 */
final class DocumentScreens {

    private DocumentScreens() {
    }

    /** Chooses the component of that title in the event's menu (the drawer). */
    static void openFromMenu(AppDriver driver, Activity main, String title) {
        EventScreens.open(driver, main, title);
    }

    static List<String> rowTexts(Activity activity, String text) {
        return AppDriver.visibleTexts(AppDriver.rowOf(activity, text));
    }

    /** Long-presses the row and returns the texts of the context menu that opens (none: empty). */
    static List<String> contextMenu(AppDriver driver, Activity activity, String rowText) {
        Dialog before = ShadowDialog.getLatestDialog();
        AppDriver.rowOf(activity, rowText).performLongClick();
        driver.settle();
        Dialog menu = ShadowDialog.getLatestDialog();
        return menu == null || menu == before || !menu.isShowing()
                ? java.util.Collections.<String>emptyList() : AppDriver.visibleTexts(menu.getWindow().getDecorView());
    }

    /** Clicks the text in the dialog in front (a context menu item or a button). */
    static void clickInDialog(AppDriver driver, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = AppDriver.findText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in the dialog", view);
        View item = view;
        while (item.getParent() instanceof View && !(item.getParent() instanceof ListView)) {
            item = (View) item.getParent();
        }
        if (item.getParent() instanceof ListView) {
            ListView list = (ListView) item.getParent();
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        driver.settle();
    }

    /** The action bar's item with that id, or null when the menu shows none. */
    static MenuItem toolbarItem(Activity activity, int id) {
        MenuItem item = actionMenu(activity.getWindow().getDecorView()).findItem(id);
        return item != null && item.isVisible() ? item : null;
    }

    /** Taps the action bar's item, as the action bar does. */
    static void tapToolbarItem(Activity activity, int id) {
        assertNotNull("no action bar item " + activity.getResources().getResourceEntryName(id), toolbarItem(activity, id));
        actionMenu(activity.getWindow().getDecorView()).performIdentifierAction(id, 0);
    }

    /** The words the action bar's items show. */
    static List<String> toolbarTexts(Activity activity) {
        return AppDriver.visibleTexts(actionMenuView(activity.getWindow().getDecorView()));
    }

    private static Menu actionMenu(View view) {
        ActionMenuView menuView = actionMenuView(view);
        return menuView != null ? menuView.getMenu() : new android.support.v7.view.menu.MenuBuilder(view.getContext());
    }

    private static ActionMenuView actionMenuView(View view) {
        if (view instanceof ActionMenuView) {
            return (ActionMenuView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActionMenuView menuView = actionMenuView(((ViewGroup) view).getChildAt(i));
                if (menuView != null) {
                    return menuView;
                }
            }
        }
        return null;
    }

    /** The device's network from now on: Wi-Fi or mobile data. */
    static void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static QMQuickEvent currentEvent() {
        return QMMultiEventManagerImpl.getInstance().getCurrentQuickEvent();
    }

    /** Logs the attendee on through the log-on screens (EventScreens.logOn), from the screen in front. */
    static void logOn(AppDriver driver, String attendeeId) throws java.io.IOException {
        EventScreens.logOn(driver, driver.front(), attendeeId);
    }
}
