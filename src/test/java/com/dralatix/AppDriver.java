package com.dralatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.StandInServer;

/**
 * Runs the app the way Android runs it, on Robolectric: the Application named in the manifest,
 * the stand-in back end on this machine, the launcher activity, then every activity the app
 * starts. Used by the start command (AppStart) and the tests.
 */
public class AppDriver {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** Every activity started in this JVM and not yet destroyed by resetAppState(). */
    private static final List<ActivityController<? extends Activity>> LIVE = new ArrayList<>();
    /** For each activity started for a result: the activity that asked, and the request. */
    private final Map<Activity, ActivityController<? extends Activity>> parents = new HashMap<>();
    private final Map<Activity, Intent> requests = new HashMap<>();
    /** Activities that another one covers (paused and stopped by start()). */
    private final java.util.Set<Activity> stopped = new java.util.HashSet<>();
    private ActivityController<? extends Activity> lastParent;
    private Intent lastIntent;
    private StandInServer server;
    private Path storePath;

    public AppDriver() {
        resetAppState();
    }

    /**
     * Starts the stand-in server on a copy of the sample store, trusts its key and points the app's
     * server setting at it.
     */
    public AppDriver startServer() throws IOException {
        Path store = File.createTempFile("store", ".json").toPath();
        java.nio.file.Files.copy(Paths.get("stubs/backend/sample-store.json"), store,
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        storePath = store;
        // The stand-in answers https with its own self-signed key: this machine trusts it.
        System.setProperty("javax.net.ssl.trustStore", "target/classes/backend/" + StandInServer.KEY_STORE);
        System.setProperty("javax.net.ssl.trustStorePassword", StandInServer.KEY_STORE_PASSWORD);
        server = StandInServer.start(store);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("serverUrl", server.getBaseUrl()).commit();
        return this;
    }

    /**
     * Forgets what earlier tests in this JVM left in the app's singletons (open databases of an
     * earlier test's data folder, loaded events, bus subscribers), as a fresh process would.
     * Robolectric gives every test a new Application and data folder but keeps static fields.
     */
    public static void resetAppState() {
        // Activities an earlier test left running end as they would with their process; the
        // container's fragments are singletons that must be free for this test's activities.
        for (ActivityController<? extends Activity> controller : LIVE) {
            try {
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            } catch (RuntimeException ignored) {
                // an activity of a torn-down test environment
            }
        }
        LIVE.clear();
        try {
            Object databases = takeStatic("com.dralatix.core.database.QMDatabaseManagerImpl", "sInstance");
            if (databases != null) {
                java.lang.reflect.Field open = databases.getClass().getDeclaredField("mOpenDatabases");
                open.setAccessible(true);
                for (Object db : ((Map<?, ?>) open.get(databases)).values()) {
                    ((android.database.sqlite.SQLiteDatabase) db).close();
                }
            }
            Object cache = takeStatic("com.dralatix.webservice.WebserviceCacheDBManagerImpl", "sHelper");
            if (cache != null) {
                ((android.database.sqlite.SQLiteOpenHelper) cache).close();
            }
            takeStatic("com.dralatix.quickstart.configuration.QMMultiEventManagerImpl", "sInstance");
            takeStatic("com.dralatix.core.tools.bus.QMEventBus", "sInstance");
            takeStatic("com.dralatix.utility.QMDataRefreshEventDispatcher", "sInstance");
            takeStatic("com.dralatix.utility.picasso.QPicQMContext", "sPicasso");
            // altbeacon's manager is one per process, bound to the Application it was made for.
            takeStatic("org.altbeacon.beacon.BeaconManager", "client");
            com.dralatix.snap.ContainerMyQuickEventsFragment.mDownloading.clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a static field to null and returns what it held. */
    private static Object takeStatic(String className, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        field.set(null, null);
        return value;
    }

    public StandInServer getServer() {
        return server;
    }

    /** The stand-in server's store (a copy of the sample store), as JSON. */
    public com.google.gson.JsonObject readStore() throws IOException {
        return new com.google.gson.JsonParser().parse(new String(java.nio.file.Files.readAllBytes(storePath),
                java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Replaces the server's store; the server answers from it from the next call on. */
    public void writeStore(com.google.gson.JsonObject store) throws IOException {
        long before = java.nio.file.Files.getLastModifiedTime(storePath).toMillis();
        java.nio.file.Files.write(storePath, store.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The server rereads the store when its modification time changes.
        java.nio.file.Files.setLastModifiedTime(storePath, java.nio.file.attribute.FileTime.fromMillis(before + 2000));
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** Stops the stand-in server: calls find no connection until {@link #serverBack()}. */
    public void serverDown() {
        server.stop();
    }

    /** Starts the stand-in server again at the same address, on the same store. */
    public void serverBack() throws IOException {
        server = StandInServer.start(storePath, server.getPort());
    }


    /** Launches the activity that the manifest's MAIN/LAUNCHER filter names. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /**
     * Creates, starts and resumes the activity the intent names, then lets the app settle. When
     * the intent is the one nextStartedActivity() returned, the activity that started it is
     * paused and stopped first, as Android does.
     */
    public Activity start(Intent intent) {
        try {
            ComponentName component = intent.getComponent();
            if (component == null) {
                throw new IllegalArgumentException("not an activity of the app: " + intent);
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            ActivityController<? extends Activity> parent = intent == lastIntent ? lastParent : null;
            if (parent != null && !parent.get().isFinishing() && stopped.add(parent.get())) {
                parent.pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.add(controller);
            LIVE.add(controller);
            if (parent != null) {
                parents.put(controller.get(), parent);
                requests.put(controller.get(), intent);
            }
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The next activity the app asked to start, or null. Robolectric records started activities
     * for the whole app; the one that asked is taken to be the activity in front (the newest one
     * still running), as it is on a device.
     */
    public Intent nextStartedActivity() {
        settle();
        lastIntent = shadowOf(app).getNextStartedActivity();
        lastParent = null;
        for (int i = controllers.size() - 1; i >= 0 && lastIntent != null; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                lastParent = controllers.get(i);
                break;
            }
        }
        return lastIntent;
    }

    /**
     * Like nextStartedActivity(), but first lets the app settle until it has asked to start an
     * activity (slow background work, such as the launcher's initial load, may stay quiet for
     * longer than settle() waits), or until timeoutMillis have passed. Returns null on timeout.
     */
    public Intent awaitStartedActivity(long timeoutMillis) {
        awaitStartOrFinish(timeoutMillis, null);
        return nextStartedActivity();
    }

    /**
     * Lets the app settle and its clock run until it asks to start an activity, or the given
     * activity (if any) or an activity started for a result finishes, or timeoutMillis have passed.
     */
    private void awaitStartOrFinish(long timeoutMillis, Activity finishing) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        settle();
        while ((answerPermissionRequests() || shadowOf(app).peekNextStartedActivity() == null)
                && (finishing == null || !finishing.isFinishing()) && !(finishing != null && hasFinishedChild())
                && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            // Nothing to do now: let the app's clock run on to its next delayed work (at most 10 s).
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                    - android.os.SystemClock.uptimeMillis();
            if (next > 0 && next <= 10_000) {
                passTime(next);
            } else {
                settle();
            }
        }
    }

    /** Starts the next activity the app asks for (waiting up to 30 s), which must be of the expected class. */
    public Activity startNext(Class<? extends Activity> expected) {
        Intent intent = awaitStartedActivity(30_000);
        org.junit.Assert.assertNotNull("no activity started, expected " + expected.getSimpleName(), intent);
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    /**
     * After the activity finished: hands its result to the activity that started it, which then
     * comes back to the front (restart, resume), as Android does. Returns that activity.
     */
    public Activity returnToParent(Activity finished) {
        ActivityController<? extends Activity> parent = parents.get(finished);
        if (parent == null) {
            throw new IllegalStateException(finished + " was not started by a running activity");
        }
        settle();
        shadowOf(parent.get()).receiveResult(requests.get(finished),
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        parents.remove(finished);
        if (stopped.remove(parent.get())) {
            parent.restart().resume();
        }
        settle();
        return parent.get();
    }

    /**
     * Leaves the activity as Back does when nothing waits for its result: it finishes and the
     * activity behind it comes back to the front (restart, resume). Returns that activity.
     */
    public Activity back(Activity activity) {
        activity.finish();
        settle();
        Activity behind = front();
        if (behind != null && stopped.remove(behind)) {
            controllerOf(behind).restart().resume();
            settle();
        }
        return behind;
    }

    /** The controller of a running activity, to drive its lifecycle (recreate, pause...). */
    public ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalArgumentException(activity + " is not running");
    }

    /**
     * Runs what is due on the main looper, and waits for background work (AsyncTasks, the
     * network) to post its results, until nothing is left for half a second.
     */
    public void settle() {
        Looper main = Looper.getMainLooper();
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 30_000;
        while (System.currentTimeMillis() < deadline) {
            boolean idle = shadowOf(main).isIdle();
            shadowOf(main).idle();
            if (answerPermissionRequests() | destroyFinished()) {
                idle = false;
            }
            if (!idle) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 500) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Lets the given time pass on the app's clock at once (delayed work such as the splash's 5 s
     * wait runs), then settles.
     */
    public void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        settle();
    }

    /**
     * Answers the system's permission dialog (not an activity of the app) as a user who accepts:
     * the permissions are granted and the activity in front gets the answer.
     */
    private boolean answerPermissionRequests() {
        boolean any = false;
        Intent request = shadowOf(app).peekNextStartedActivity();
        while (request != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(request.getAction())) {
            shadowOf(app).getNextStartedActivity();
            String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(app).grantPermissions(names);
            Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]);
            Activity asking = front();
            if (asking != null) {
                // The dialog covers the activity while it asks (pause), then hands back the answer (resume).
                boolean covered = !stopped.contains(asking) && !asking.isFinishing();
                if (covered) {
                    controllerOf(asking).pause();
                }
                shadowOf(asking).receiveResult(request, Activity.RESULT_OK, answer);
                if (covered) {
                    controllerOf(asking).resume();
                }
            }
            any = true;
            request = shadowOf(app).peekNextStartedActivity();
        }
        return any;
    }

    /** Destroys the activities that finished, as Android does once they are gone from the screen. */
    private boolean destroyFinished() {
        boolean any = false;
        for (ActivityController<? extends Activity> controller : new ArrayList<>(controllers)) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed() && !waitsForResultHandOver(activity)) {
                if (!stopped.remove(activity)) {
                    controller.pause().stop();
                }
                controller.destroy();
                any = true;
            }
        }
        return any;
    }

    /** An activity started for a result keeps its result until returnToParent() hands it over. */
    private boolean waitsForResultHandOver(Activity activity) {
        ActivityController<? extends Activity> parent = parents.get(activity);
        return parent != null && !parent.get().isDestroyed();
    }

    /**
     * From the launcher to the container home on a first run: the first language is chosen and
     * the container's disclaimer accepted. Returns the home.
     */
    public com.dralatix.snap.ContainerMainFragmentActivity toContainerHome() {
        launch();
        for (int step = 0; step < 10; step++) {
            Intent next = awaitStartedActivity(30_000);
            org.junit.Assert.assertNotNull("the app started no further activity after step " + step, next);
            Activity activity = start(next);
            if (activity instanceof com.dralatix.snap.ContainerMainFragmentActivity) {
                return (com.dralatix.snap.ContainerMainFragmentActivity) activity;
            }
            answerStartupStep(activity);
        }
        throw new AssertionError("the container home did not open");
    }

    /**
     * Downloads the event listed under that name on the home (its row's Download button), opens it
     * from My Events and follows the startup flow, accepting disclaimers, to the event's main
     * screen, which it returns.
     */
    public Activity enterEvent(com.dralatix.snap.ContainerMainFragmentActivity home, String eventName) {
        clickInRow(home, eventName, "Download");
        clickInRow(home, eventName, "Open");
        return followStartupTo(com.dralatix.conference.start.MainEventActivity.class);
    }

    /** toContainerHome(), then enterEvent() for the event of that name. */
    public Activity enterEvent(String eventName) {
        return enterEvent(toContainerHome(), eventName);
    }

    /**
     * Starts each activity the app asks for, answering the startup screens (language, disclaimer)
     * and handing finished ones' results back, until an activity of the given type is up.
     */
    public <T extends Activity> T followStartupTo(Class<T> type) {
        for (int step = 0; step < 15; step++) {
            Activity front = front();
            awaitStartOrFinish(30_000, front);
            if (shadowOf(app).peekNextStartedActivity() == null && returnFinished()) {
                continue;
            }
            Intent next = nextStartedActivity();
            org.junit.Assert.assertNotNull("the app started no further activity after step " + step
                    + (front == null ? "" : " (on " + front.getClass().getSimpleName() + ")"), next);
            Activity activity = start(next);
            if (type.isInstance(activity)) {
                return type.cast(activity);
            }
            answerStartupStep(activity);
        }
        throw new AssertionError(type.getSimpleName() + " did not open");
    }

    private boolean hasFinishedChild() {
        for (Activity child : parents.keySet()) {
            if (child.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /** Hands the results of finished activities back to those that started them; false if none had finished. */
    private boolean returnFinished() {
        boolean any = false;
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (activity.isFinishing() && parents.containsKey(activity)) {
                returnToParent(activity);
                any = true;
            }
        }
        return any;
    }

    /**
     * Chooses the first language, accepts a disclaimer or acknowledges the beacon explanation, and
     * hands a finished activity's result back.
     */
    private void answerStartupStep(Activity activity) {
        if (activity instanceof com.dralatix.conference.languages.ContainerLanguagesFragmentActivity) {
            android.widget.ListView languages = activity.findViewById(com.dralatix.dowjones16.R.id.languagesListView);
            languages.performItemClick(languages.getChildAt(0), 0, languages.getItemIdAtPosition(0));
            settle();
        } else if (activity instanceof com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity) {
            activity.findViewById(com.dralatix.dowjones16.R.id.disclaimerAcceptButton).performClick();
            settle();
        } else if (activity instanceof com.dralatix.conference.beacons.view.BeaconAvailabilityActivity) {
            // Beacons cannot scan on this host (no Bluetooth LE): the explanation is acknowledged.
            activity.findViewById(com.dralatix.dowjones16.R.id.accept_button).performClick();
            settle();
        }
        if (activity.isFinishing() && parents.containsKey(activity)) {
            returnToParent(activity);
        }
    }

    /** The newest activity that is neither finishing nor destroyed: the one in front. */
    public Activity front() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!controllers.get(i).get().isDestroyed() && !controllers.get(i).get().isFinishing()) {
                return controllers.get(i).get();
            }
        }
        return null;
    }

    /** Waits (up to 30 s) until the activity shows the text; returns the view showing it. */
    public View waitForText(Activity activity, String text) {
        long deadline = System.currentTimeMillis() + 30_000;
        View found = findText(activity.getWindow().getDecorView(), text);
        while (found == null && System.currentTimeMillis() < deadline) {
            passTime(200);
            found = findText(activity.getWindow().getDecorView(), text);
        }
        org.junit.Assert.assertNotNull(text + " not in " + visibleTexts(activity), found);
        return found;
    }

    /** Waits (up to 30 s) until the dialog in front shows the text; returns that dialog's texts. */
    public List<String> waitForDialogText(String text) {
        long deadline = System.currentTimeMillis() + 30_000;
        List<String> texts = dialogTexts();
        while (!texts.contains(text) && System.currentTimeMillis() < deadline) {
            passTime(200);
            texts = dialogTexts();
        }
        org.junit.Assert.assertTrue(text + " not in the dialog " + texts, texts.contains(text));
        return texts;
    }

    /** The texts of the dialog in front, if one shows. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : visibleTexts(dialog.getWindow().getDecorView());
    }

    /** Waits (up to 30 s) until the activity shows the text, then clicks it (or what holds it). */
    public void clickText(Activity activity, String text) {
        clickInRow(activity, text, text);
    }

    /**
     * Waits (up to 30 s) until the activity shows a row holding the text and a view with the
     * label, then clicks that view (or the nearest view around it that reacts to clicks).
     */
    public void clickInRow(Activity activity, String rowText, String label) {
        View target = waitForRow(activity, rowText, label);
        // The view with the label, or the nearest one around it that reacts to a click.
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        settle();
    }

    /** Waits (up to 30 s) until the activity shows a row holding the text and the label; returns the label's view. */
    public View waitForRow(Activity activity, String rowText, String label) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline) {
            View target = findInRow(activity.getWindow().getDecorView(), rowText, label);
            if (target != null) {
                return target;
            }
            passTime(200);
        }
        throw new AssertionError("no row with " + rowText + " and " + label + " in " + visibleTexts(activity));
    }

    private static View findInRow(View view, String rowText, String label) {
        if (!(view instanceof ViewGroup) || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        List<String> texts = visibleTexts(group);
        if (!texts.contains(rowText) || !texts.contains(label)) {
            return null;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View inner = findInRow(group.getChildAt(i), rowText, label);
            if (inner != null) {
                return inner;
            }
        }
        // The smallest group holding both; in a list, the label must be in the row showing the
        // text (the list itself holds another row's label), else the row waits.
        View row = findText(group, rowText);
        while (row != group && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return findText(row, label);
    }

    /** The first text field in the view, or null. */
    public static android.widget.EditText findEditText(View view) {
        if (view instanceof android.widget.EditText) {
            return (android.widget.EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible view showing exactly that text, or null. */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a person sees on the activity and on the dialog it shows, if any. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The texts a person sees in the view and the views inside it. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The row (the direct child of a list or grid) that shows the text. */
    public static View rowOf(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        org.junit.Assert.assertNotNull("no row " + text + " in " + visibleTexts(activity), view);
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the row showing the text (see tapRow(View)). */
    public void tapRow(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        org.junit.Assert.assertNotNull("no row " + text + " in " + visibleTexts(activity), view);
        tapRow(view);
    }

    /** Taps the view's row: the first view from it up that handles taps, else the list's item click; then settles. */
    public void tapRow(View view) {
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        settle();
    }

    /** Draws the activity's window into target/screens/<name>.png. */
    public static File saveScreen(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        android.util.DisplayMetrics display = activity.getResources().getDisplayMetrics();
        int width = display.widthPixels;
        int height = display.heightPixels;
        // Lay the window out at the screen's size, as the next frame would.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
