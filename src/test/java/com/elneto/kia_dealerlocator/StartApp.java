/*
 * Builds the launcher activity against a local dealer server and prints the visible text of its
 * first screen to standard output. start() finds the launcher activity by name, runs it through
 * its full setup, and hands its decor view to print(), which walks the view tree depth-first.
 */
package com.elneto.kia_dealerlocator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elneto.places.update.DealerServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's start (see the README): with the dealer server stand-in running on this machine, a
 * phone in the UK launches the app through its launcher intent, and what the first screen shows
 * is printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB")
public class StartApp {
    @Rule
    public DealerServerRule dealerServer = new DealerServerRule();

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is looked up from the manifest's launcher component, so the printout follows
        // whatever activity the manifest names.
        Class<? extends Activity> activity = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() carries the activity through create, start and resume, so the view tree exists
        // before it is printed.
        View screen = Robolectric.buildActivity(activity, launch).setup().get().getWindow().getDecorView();
        System.out.println("\n=== " + activity.getSimpleName() + " ===");
        print(screen);
        System.out.println();
    }

    private static void print(View view) {
        // Returning on a non-visible view also skips its whole subtree, since nothing under it can
        // be on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are left out; non-empty ones print with their simple class name in
        // brackets.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
