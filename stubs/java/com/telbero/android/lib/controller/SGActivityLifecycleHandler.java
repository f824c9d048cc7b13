package com.telbero.android.lib.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.telbero.android.lib.controller.lifecycle.SGLifecycleListener;

/**
 * Stand-in for the maker's library: logs the app's activity lifecycle under its listener's name.
 */
public class SGActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private final String logTag;

    public SGActivityLifecycleHandler(SGLifecycleListener listener) {
        logTag = listener.getClass().getSimpleName();
    }

    private void log(String event, Activity activity) {
        Log.d(logTag, event + ": " + activity.getClass().getSimpleName());
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { log("created", activity); }
    @Override public void onActivityStarted(Activity activity) { log("started", activity); }
    @Override public void onActivityResumed(Activity activity) { log("resumed", activity); }
    @Override public void onActivityPaused(Activity activity) { log("paused", activity); }
    @Override public void onActivityStopped(Activity activity) { log("stopped", activity); }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { log("saving state", activity); }
    @Override public void onActivityDestroyed(Activity activity) { log("destroyed", activity); }
}
