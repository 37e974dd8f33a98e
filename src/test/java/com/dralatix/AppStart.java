package com.dralatix;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): `mvn -q test -Dtest=AppStart`. Not a test: surefire runs it only
 * when asked by name. It launches the app with the stand-in back end up on its sample store and
 * follows each activity the app starts, printing its class and visible texts and saving a PNG of
 * its screen under target/screens/, until the app waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("appstart.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        AppDriver driver = new AppDriver().startServer();
        try {
            System.out.println("Stand-in back end at " + driver.getServer().getBaseUrl());
            Activity activity = driver.launch();
            for (int step = 1; activity != null && step <= 30; step++) {
                show(step, activity);
                // The app may still be working in the background (the splash holds 5 s).
                Intent next = driver.awaitStartedActivity(8000);
                if (next == null) {
                    System.out.println("The app waits for the user on " + activity.getClass().getSimpleName() + ".");
                    break;
                }
                activity = driver.start(next);
            }
        } finally {
            driver.stop();
        }
    }

    private static void show(int step, Activity activity) throws Exception {
        String name = String.format("%02d-%s", step, activity.getClass().getSimpleName());
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        for (String text : AppDriver.visibleTexts(activity)) {
            System.out.println("   " + text);
        }
        System.out.println("   screen: " + AppDriver.saveScreen(activity, name));
    }
}
