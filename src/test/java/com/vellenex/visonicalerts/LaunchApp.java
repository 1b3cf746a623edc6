/*
 * Finds the launcher activity through the package manager and not by class name, so it follows
 * whatever the manifest declares. It then walks the view tree below the content frame and prints
 * only text-bearing views.
 */
package com.vellenex.visonicalerts;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example, not a test: under Robolectric, the app's host here, it starts the launcher
 * activity that the manifest names through the application and prints what its screen shows.
 * Run: mvn -B -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Gives the intent of the activity that the manifest marks as MAIN and LAUNCHER. When none
        // is declared it returns null, and the next line fails.
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the printed screen is the
        // one a user would first see.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        System.out.println(application.getClass().getSimpleName() + " started " + launcher.getSimpleName()
                + ", titled \"" + activity.getTitle() + "\". Its screen shows:");
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // EditText and Button are TextViews too. An empty field prints its hint in brackets,
            // such as "[Server address]", and a view with neither text nor hint is skipped.
            if (textView.length() > 0 || textView.getHint() != null) {
                System.out.println("  " + view.getClass().getSimpleName() + ": "
                        + (textView.length() > 0 ? textView.getText() : "[" + textView.getHint() + "]"));
            }
        } else if (view instanceof ViewGroup) {
            // Walks the children depth-first in layout order, so the printout follows the
            // on-screen order of the layout.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
