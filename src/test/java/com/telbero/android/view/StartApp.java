/*
 * Runs the app once under Robolectric as a device would. It opens the package's launch activity,
 * then the screen that activity started, prints that screen's class and loaded URL, and waits
 * before returning. The system properties tablet and apiServer choose the screen size and the API
 * server URL.
 */
package com.telbero.android.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app under Robolectric as Android does; not a test of the suite (see the README). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent only names the class, so the class is loaded by name and built as an activity
        // with that same intent.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        // True only when the tablet property is set to "true", ignoring case.
        if (Boolean.getBoolean("tablet")) {
            RuntimeEnvironment.setQualifiers("+xlarge");
        }
        Application app = RuntimeEnvironment.getApplication();
        // Without an apiServer property the setting is left empty.
        SGServerConfigDialog.setApiServerUrl(app, System.getProperty("apiServer", ""));
        Activity launcher = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        SGActivityMain screen = (SGActivityMain) open(shadowOf(launcher).getNextStartedActivity());
        System.out.println("Opened screen: " + screen.getClass().getSimpleName()
                + "\nMain content: " + shadowOf(screen.mainContent).getLastLoadedUrl());
        Thread.sleep(2000); // the app version goes out off the main thread
    }
}
