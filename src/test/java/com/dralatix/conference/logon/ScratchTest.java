package com.dralatix.conference.logon;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dralatix.AppDriver;
import com.dralatix.conference.start.adapter.DrawerItem;
import com.dralatix.dowjones16.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1200dp")
public class ScratchTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    void menu(Activity main, String title) {
        ListView list = main.findViewById(R.id.mainDrawerMenuList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            System.out.println("MENU " + i + " " + ((DrawerItem) item).getTitle());
            if (title.equals(((DrawerItem) item).getTitle())) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                driver.settle();
                return;
            }
        }
        throw new AssertionError("no " + title);
    }

    @Test
    public void signup() throws Exception {
        Activity main = driver.enterEvent("Global Markets Summit");
        menu(main, "Log in");
        click(main, "Log in");
        Activity logon = driver.start(driver.nextStartedActivity());
        type(logon, "Email address", "new.person@example.org");
        click(logon, "Next");
        Intent next = driver.nextStartedActivity();
        System.out.println("SIGNUPI " + next + " " + next.getExtras());
        Activity signup = driver.start(next);
        System.out.println("SIGNUP " + AppDriver.visibleTexts(signup));
        type(signup, "First name", "Nina");
        type(signup, "Last name", "Novak");
        type(signup, "Password", "short");
        Thread.sleep(800); driver.settle();
        System.out.println("WEAK " + AppDriver.visibleTexts(signup));
        click(signup, "Submit");
        System.out.println("WEAKSUBMIT " + AppDriver.visibleTexts(signup));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        type(signup, "Password", "Markets#2027");
        Thread.sleep(800); driver.settle();
        click(signup, "Submit");
        System.out.println("SUBMIT " + AppDriver.visibleTexts(signup) + " fin=" + signup.isFinishing());
        System.out.println("USERS " + driver.readStore().getAsJsonObject("apps").getAsJsonObject("dj-global-summit").getAsJsonObject("people").get("users"));
        if (signup.isFinishing()) { driver.returnToParent(signup); }
        System.out.println("LOGONAFTER fin=" + logon.isFinishing());
    }

    @Test
    public void explore() throws Exception {
        Activity main = driver.enterEvent("Global Markets Summit");
        menu(main, "Log in");
        System.out.println("MAIN " + main.getClass() + " " + AppDriver.visibleTexts(main));
        AppDriver.findText(main.getWindow().getDecorView(), "Log in").performClick();
        driver.settle();
        Intent next = driver.nextStartedActivity();
        System.out.println("NEXT " + next);
        Activity logon = driver.start(next);
        System.out.println("LOGON " + AppDriver.visibleTexts(logon));
        type(logon, "Email address", "not-an-email");
        click(logon, "Next");
        System.out.println("REFUSED " + AppDriver.visibleTexts(logon));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        type(logon, "Email address", "ann.lee@acme.example");
        click(logon, "Next");
        System.out.println("KNOWN " + AppDriver.visibleTexts(logon));
        type(logon, "Password", "wrong");
        click(logon, "Log in");
        System.out.println("WRONG " + AppDriver.visibleTexts(logon));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        type(logon, "Password", "Summit#2026");
        click(logon, "Log in");
        System.out.println("RIGHT " + AppDriver.visibleTexts(logon) + " finishing=" + logon.isFinishing());
        driver.returnToParent(logon);
        System.out.println("AFTER " + AppDriver.visibleTexts(main));
        menu(main, "Attendees");
        System.out.println("ATTENDEES " + AppDriver.visibleTexts(main));
        row(main, "Maria Gomez");
        Intent detail = driver.nextStartedActivity();
        System.out.println("DETAIL " + detail);
        Activity d = driver.start(detail);
        System.out.println("MARIA " + AppDriver.visibleTexts(d));
        d.finish(); driver.settle();
        row(main, "Ann Lee");
        d = driver.start(driver.nextStartedActivity());
        System.out.println("ANN " + AppDriver.visibleTexts(d));
        click(d, "ann.lee@acme.example");
        System.out.println("MAIL " + driver.nextStartedActivity());
        shadowOf(d).clickMenuItem(R.id.attendeeDetailsAddContact);
        driver.settle();
        Intent contact = driver.nextStartedActivity();
        System.out.println("CONTACT " + contact + " " + (contact == null ? "" : contact.getExtras()));
        d.finish(); driver.returnToParent(d);
        menu(main, "My Profile");
        Intent prof = driver.nextStartedActivity();
        System.out.println("PROFILE " + prof + " " + AppDriver.visibleTexts(main));
        Activity p = prof != null ? driver.start(prof) : main;
        System.out.println("PROFILE " + AppDriver.visibleTexts(p));
        AppDriver.saveScreen(p, "profile");
        type(p, "Title", "Chief Financial Officer");
        click(p, "Submit");
        System.out.println("SAVED " + AppDriver.visibleTexts(p) + " " + driver.readStore().getAsJsonObject("apps").getAsJsonObject("dj-global-summit").getAsJsonObject("databases").getAsJsonObject("ConferenceDB").getAsJsonArray("Attendees").get(0));
        click(p, "Upload photo");
        Intent pick = driver.nextStartedActivity();
        System.out.println("PICK " + pick);
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        android.net.Uri uri = android.net.Uri.parse("content://media/external/images/media/7");
        shadowOf(p.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(png.toByteArray()));
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        driver.settle();
        System.out.println("PHOTO " + AppDriver.visibleTexts(p) + " " + driver.readStore().getAsJsonObject("apps").getAsJsonObject("dj-global-summit").getAsJsonObject("files").keySet());
        click(p, "Remove");
        System.out.println("REMOVED " + AppDriver.visibleTexts(p) + " " + driver.readStore().getAsJsonObject("apps").getAsJsonObject("dj-global-summit").getAsJsonObject("files").keySet());
        click(p, "Log out");
        Intent out = driver.nextStartedActivity();
        System.out.println("OUT " + out + " " + (out == null ? "" : out.getExtras()));
        System.out.println("TOKENS " + driver.readStore().getAsJsonObject("apps").getAsJsonObject("dj-global-summit").getAsJsonObject("people").get("tokens"));
    }

    void type(Activity a, String hint, String text) {
        android.widget.EditText e = findEdit(a.getWindow().getDecorView(), hint);
        if (e == null) throw new AssertionError("no field " + hint + " in " + AppDriver.visibleTexts(a));
        e.setText(text);
        driver.settle();
    }

    static android.widget.EditText findEdit(android.view.View v, String hint) {
        if (v instanceof android.widget.EditText && hint.equals(String.valueOf(((android.widget.EditText) v).getHint()))) return (android.widget.EditText) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { android.widget.EditText f = findEdit(g.getChildAt(i), hint); if (f != null) return f; }
        }
        return null;
    }

    void row(Activity a, String text) {
        android.view.View v = AppDriver.findText(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no " + text + " in " + AppDriver.visibleTexts(a));
        android.view.View p = v;
        while (!(p.getParent() instanceof ListView)) p = (android.view.View) p.getParent();
        ListView list = (ListView) p.getParent();
        int pos = list.getPositionForView(p);
        list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
        driver.settle();
    }

    void click(Activity a, String text) {
        android.view.View v = AppDriver.findText(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no " + text + " in " + AppDriver.visibleTexts(a));
        while (!v.hasOnClickListeners() && v.getParent() instanceof android.view.View) v = (android.view.View) v.getParent();
        v.performClick();
        driver.settle();
    }
}
