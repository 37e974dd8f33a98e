package com.dralatix.conference.events;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.dralatix.AppDriver;
import com.dralatix.common.EventScreens;
import com.dralatix.dowjones16.R;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.util.List;

/**
 * What a person does on the event's content screens, for the tests of sessions, My Schedule,
 * search, sponsors, categories and messaging: picks a menu entry, taps list rows, types a search,
 * opens a row's overflow menu.
 */
public class ContentSteps {
    public static final String EVENT = "Global Markets Summit";
    public static final String APP_ID = "dj-global-summit";

    private final AppDriver driver;

    public ContentSteps(AppDriver driver) {
        this.driver = driver;
    }

    /** Taps the entry of the event's side menu showing that title. */
    public void menu(Activity main, String title) {
        EventScreens.open(driver, main, title);
    }

    /** Waits (up to 10 s of the app's clock) until the activity shows the text. */
    public List<String> awaitText(Activity activity, String text) {
        for (int i = 0; i < 50 && !AppDriver.visibleTexts(activity).contains(text); i++) {
            driver.passTime(200);
        }
        List<String> texts = AppDriver.visibleTexts(activity);
        assertTrue(text + " not in " + texts, texts.contains(text));
        return texts;
    }

    /** Taps the list row (or the tappable block) showing the text. */
    public void tap(Activity activity, String text) {
        awaitText(activity, text);
        driver.tapRow(activity, text);
    }

    /** Taps the row showing the text and starts the activity that the tap asks for. */
    public Activity open(Activity activity, String text, Class<? extends Activity> expected) {
        tap(activity, text);
        return driver.startNext(expected);
    }

    /** Back: the activity finishes and the one below comes to the front again. */
    public Activity back(Activity activity) {
        activity.onBackPressed();
        driver.settle();
        assertTrue(activity.getClass().getSimpleName() + " did not close", activity.isFinishing());
        return driver.returnToParent(activity);
    }

    /** Types the text in the screen's search box. */
    public void type(Activity activity, String text) {
        SearchView searchView = find(activity.getWindow().getDecorView(), SearchView.class);
        assertNotNull("no search box", searchView);
        searchView.setQuery(text, false);
        driver.settle();
    }

    /** Opens the overflow menu of the session row showing the text and taps the menu entry. */
    public void rowMenu(Activity activity, String rowText, String entry) {
        awaitText(activity, rowText);
        View row = AppDriver.findText(activity.getWindow().getDecorView(), rowText);
        while (row.findViewById(R.id.rightOverflowMenu) == null) {
            row = (View) row.getParent();
        }
        View overflow = row.findViewById(R.id.rightOverflowMenu);
        assertTrue("no menu on the row of " + rowText, overflow.getVisibility() == View.VISIBLE);
        overflow.performClick();
        driver.settle();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View item = AppDriver.findText(popup.getContentView(), entry);
        assertNotNull(entry + " not in " + AppDriver.visibleTexts(popup.getContentView()), item);
        while (!(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        driver.settle();
    }

    /** Types the text in the text entry dialog in front and sends it. */
    public void enterText(String text) {
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("no text entry", dialog != null && dialog.isShowing());
        find(dialog.getWindow().getDecorView(), android.widget.EditText.class).setText(text);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
    }

    /** Logs the attendee on through the log-on screens (EventScreens.logOn). */
    public void logOn(Activity eventScreen, String attendeeId) throws IOException {
        EventScreens.logOn(driver, eventScreen, attendeeId);
    }

    /** Adds a document ("Equity outlook slides", of the session when one is named) to the store's event data. */
    public void addDocument(String eventId) throws IOException {
        JsonObject store = driver.readStore();
        JsonObject slides = new JsonObject();
        slides.addProperty("documentId", "c-doc-test");
        slides.addProperty("title", "Equity outlook slides");
        slides.addProperty("documentUrl", "{serverUrl}/api/" + APP_ID + "/files/market-outlook.pdf");
        slides.addProperty("eventId", eventId);
        slides.addProperty("isActive", 1);
        app(store).getAsJsonObject("databases").getAsJsonObject("ConferenceDB").getAsJsonArray("Documents").add(slides);
        driver.writeStore(store);
    }

    /** The store's app entry of the sample event. */
    public static JsonObject app(JsonObject store) {
        return store.getAsJsonObject("apps").getAsJsonObject(APP_ID);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
