/*
 * main runs this class through JUnitCore so that RobolectricTestRunner builds the Android
 * environment from the app's manifest. It prints each failure's trace to stderr and exits with 0
 * only when the run succeeds. The start test sends Robolectric's log to stdout and calls launch.
 * MyPlayerActivityTest reuses launch to open the app exactly as this entry point does.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, not a test: launches the manifest's launcher activity under Robolectric as Android
 * does, runs its main looper and prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    public static void main(String[] args) {
        // Must be set before JUnit starts Robolectric, which reads it while setting up its
        // runtime.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Launches the app from its launcher intent and returns it once the main looper is idle. */
    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> launch(Intent extras) throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no launcher activity, and then the lines below
        // throw.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (extras != null) {
            // Merged into the launcher intent, so the activity finds these extras in getIntent, as
            // the uri test needs.
            intent.putExtras(extras);
        }
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, in that order.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        // Runs the work the activity posted during setup, such as ad and sign-in callbacks, before
        // returning.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        launch(null);
    }
}
