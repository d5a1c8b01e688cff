package com.veltetor.carlogo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does (the manifest's launcher activity), lets the splash's
 * database init finish and prints the texts that the screen then shows. Not a test: no
 * assertions, and surefire runs it only when named (README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Taken from the manifest, so this follows whatever activity is the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PausedExecutorService executor = new PausedExecutorService();
        // The splash's AsyncTask work waits in this executor until runAll. This makes init finish
        // at a known point.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // setup() drives the activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        executor.runAll();
        // Runs the work that init posted to the main thread, such as switching to the next screen.
        shadowOf(activity.getMainLooper()).idle();
        System.out.println("Screen of " + launch.getComponent().getShortClassName() + ":");
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // isShown() skips texts that are hidden themselves or have a hidden parent.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
