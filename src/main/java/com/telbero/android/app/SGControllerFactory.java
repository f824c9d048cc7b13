/*
 * Static access points for app-wide objects. The default shared preferences are read through the
 * context that SGActivityAbstract keeps. Each call to any of the other three methods builds a new
 * tracker, push handler or deep link handler, so separate callers never share one.
 */
package com.telbero.android.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telbero.android.lib.controller.SGAppTracker;
import com.telbero.android.lib.controller.deeplink.SGDeepLinkHandler;
import com.telbero.android.lib.controller.push.SGPushNotificationHandler;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Hands out the app's preferences and the library's controllers.
 */
public class SGControllerFactory {

    public static SharedPreferences getPreferences(){
        // SGActivityAbstract.appContext must already be set, which its initApp does, before this
        // is called.
        return PreferenceManager.getDefaultSharedPreferences(SGActivityAbstract.appContext);
    }

    public static SGAppTracker getAppTracker(){
        return new SGAppTracker();
    }

    public static SGPushNotificationHandler getPushNotificationHandler(){
        return new SGPushNotificationHandler();
    }

    public static SGDeepLinkHandler getDeepLinkHandler(){
        return new SGDeepLinkHandler();
    }
}
