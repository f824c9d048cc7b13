package com.telbero.android.lib.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.telbero.android.app20010.R;
import com.telbero.android.lib.controller.SGAppTracker;
import com.telbero.android.lib.controller.SGErrorReporter;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

/**
 * Stand-in for the maker's library (not served anywhere): the screens' base. It keeps the config
 * that initApp gets for the library's parts and shows the code base's start page.
 */
public abstract class SGActivityAbstract extends FragmentActivity {

    public static Context appContext;
    public static String serverApiKey, providerAuthority, codeBase;
    private static String apiUrl, appIdentifier;
    /** Set by SGServerConfigDialog; an empty value keeps the configured one. */
    public static String apiServerUrlSetting = "", appIdentifierSetting = "";

    protected String logTag = getClass().getSimpleName();
    protected SGErrorReporter errorReporter;
    protected Thread.UncaughtExceptionHandler crashHandler;
    protected SGAppTracker appTracker;
    public FrameLayout mainContentFrame, navigationBarFrame, menuBarFrame, scannerFrame;
    public ViewGroup contentContainer;
    public SGSplashScreenContainer splashScreenContainer;
    public SGInterjectionOverlay pushOverlay;
    public WebView mainContent;

    public static String getApiUrl() {
        return apiServerUrlSetting.isEmpty() ? apiUrl : apiServerUrlSetting;
    }

    public static String getAppIdentifier() {
        return appIdentifierSetting.isEmpty() ? appIdentifier : appIdentifierSetting;
    }

    public static String getStartPageUrl() {
        return "content://" + providerAuthority + "/" + codeBase + "/index.html";
    }

    protected boolean isLargeScreen() {
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    protected boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** Read from resources, since it is asked before initApp runs. */
    protected boolean isDebugMode() {
        return getResources().getBoolean(R.bool.debug);
    }

    protected void initApp(String serverApiKey, String providerAuthority, String codeBase, boolean debug,
                           boolean isTabletApp, String appIdentifier, String apiUrl) {
        appContext = getApplicationContext();
        SGActivityAbstract.serverApiKey = serverApiKey;
        SGActivityAbstract.providerAuthority = providerAuthority;
        SGActivityAbstract.codeBase = codeBase;
        SGActivityAbstract.appIdentifier = appIdentifier;
        SGActivityAbstract.apiUrl = apiUrl;
    }

    protected void setupContent() {
        mainContent = new WebView(this);
        mainContent.getSettings().setJavaScriptEnabled(true);
        mainContentFrame.addView(mainContent);
        mainContent.loadUrl(getStartPageUrl());
        splashScreenContainer.setVisibility(View.GONE);
        pushOverlay.setVisibility(View.GONE);
    }
}
