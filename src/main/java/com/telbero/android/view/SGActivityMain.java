/*
 * Shared base for the smartphone and tablet main activities. It sets up crash reporting, error
 * reporting and app configuration before the base activity's creation step. It also provides
 * handlers that subclasses call from onCreate and that onNewIntent calls for later intents:
 * handlePushMessage opens a push id through the push handler, handleIntentData passes a URI to the
 * deep-link handler, and sendAppVersion reports the package version. lastNotificationId is static,
 * so the repeat check spans all instances in the process. Subclasses register lifecycleHandler and
 * onDestroy here unregisters it.
 */
package com.telbero.android.view;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telbero.android.app.SGControllerFactory;
import com.telbero.android.app20010.R;
import com.telbero.android.controller.provider.SGClientContentProvider;
import com.telbero.android.lib.controller.SGCrashHandler;
import com.telbero.android.lib.controller.SGErrorReporter;
import com.telbero.android.lib.controller.deeplink.SGDeepLinkHandler;
import com.telbero.android.lib.controller.push.SGPushNotificationHandler;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialogListener;

public class SGActivityMain extends SGActivityAbstract implements SGServerConfigDialogListener {

    /**
     * Static so that a recreated activity still knows the last id it opened; it only holds the
     * most recent id.
     */
    private static String lastNotificationId;

    /**
     * Assigned and registered by the subclasses in onCreate, unregistered in onDestroy.
     */
    protected Application.ActivityLifecycleCallbacks lifecycleHandler;

    private void initErrorReporting(){

        errorReporter = SGErrorReporter.getInstance(this);
        errorReporter.setReportUrl("https://api.vendor.example/applog/error");
        errorReporter.setLogLevel(6);

    }

    /**
     * Crash reporting is wired up only outside debug mode; there this handler becomes the
     * process-wide default for uncaught exceptions.
     */
    private void initCrashReporting(){

        if(!isDebugMode()) {

            crashHandler = SGCrashHandler.getInstance(this);
            ((SGCrashHandler) crashHandler).setReportUrl("https://api.vendor.example/applog/crash");

            Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        }

    }

    private void loadAppConfig(){

        // Same tablet test as SGStartupPage and GcmIntentService: large or larger screen,
        // Honeycomb or later, and isTabletApp true.
        boolean isTabletApp = isLargeScreen() && isHoneycombOrLater() && getResources().getBoolean(R.bool.isTabletApp);
        boolean debug = getResources().getBoolean(R.bool.debug);
        String codeBase = getResources().getString(R.string.codeBase);

        String serverApiKey = getResources().getString(R.string.serverApiKey);
        String appIdentifier = getResources().getString(R.string.appIdentifier);

        String apiUrl = getResources().getString(R.string.apiUrl);

        initApp(serverApiKey, SGClientContentProvider.getProviderAuthority(), codeBase, debug, isTabletApp, appIdentifier, apiUrl);

    }

    /**
     * Gets the push handler from the factory and binds it to this activity before opening the id.
     */
    public void openPushNotification(String notificationId){
        SGPushNotificationHandler openPushNotificationHelper = SGControllerFactory.getPushNotificationHandler();
        openPushNotificationHelper.setActivity(this);
        openPushNotificationHelper.openNotification(notificationId);
    }

    /**
     * Returns true only when a new push id was opened. It returns false for a repeat of
     * lastNotificationId, for missing extras, and for a missing "telbero" extra.
     */
    protected boolean handlePushMessage(){
        boolean success = false;

        Bundle extras = getIntent().getExtras();
        if(extras != null){

            String telbero = extras.getString("telbero");
            if(telbero != null){


                // Example: delivering id A twice in a row opens A once, but A, then B, then A
                // opens all three, because only the latest id is compared.
                if(lastNotificationId != null && telbero.equals(lastNotificationId)){
                    Log.i(logTag, "checkPushMessage => notification with id: " + telbero + " was already opened.");
                }else{


                    if (isDebugMode()) {
                        Toast.makeText(this, "checkPushMessage => open push notification with notificationId: " + telbero, Toast.LENGTH_LONG).show();
                    }
                    Log.d(logTag, "checkPushMessage => open push notification with notificationId: " + telbero);

                    // Recorded before opening, so the id counts as opened even if
                    // openPushNotification then fails.
                    lastNotificationId = telbero;
                    openPushNotification(telbero);
                    success = true;
                }
            } else {
                Log.w(logTag, "checkPushMessage => no notification found with id: " + telbero);
            }

        } else {
            Log.i(logTag, "checkPushMessage => no notification found.");
        }

        return success;
    }

    /**
     * Only an intent carrying a data URI reaches the deep-link handler; callers run this after
     * handlePushMessage, so an intent with both a push id and a URI gets both handled, push first.
     */
    protected void handleIntentData(){
        Intent intent = getIntent();
        if(intent != null){
            Uri intentData = intent.getData();
            if(intentData != null){
                SGDeepLinkHandler dataHandlerHelper = SGControllerFactory.getDeepLinkHandler();
                dataHandlerHelper.setActivity(SGActivityMain.this);
                dataHandlerHelper.handleUri(intentData);
            }
        }
    }

    protected void sendAppVersion() {
        // Stays null if the package lookup fails, and that null is still passed to the tracker.
        String appVersion = null;
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The tracker is fetched and bound to this activity on first use and reused by later
        // calls.
        if(appTracker == null) {
            appTracker = SGControllerFactory.getAppTracker();
            appTracker.setActivity(SGActivityMain.this);
        }

        if(appTracker != null) {
            appTracker.trackAppVersion(appVersion);
        }
    }

    @Override
    public void onServerConfigDialogConfirm(SGServerConfigDialog sgServerConfigDialog) {

        // In debug mode this is where the version is sent when the server config dialog was shown,
        // instead of directly from onCreate.
        sendAppVersion();

    }

    @Override
    public void onServerConfigDialogCancel(SGServerConfigDialog sgServerConfigDialog) {
        // Cancelling the dialog backs out of the activity as if Back were pressed.
        onBackPressed();
    }



    /**
     * ***************************************************
     *  Lifecycle
     * ***************************************************
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // These run before super.onCreate, so the reporters and the app config from loadAppConfig
        // are in place before the base activity's creation step.
        initCrashReporting();
        initErrorReporting();

        loadAppConfig();

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in the subclasses' onCreate; the Application would otherwise
        // keep holding the callbacks after this activity is gone.
        getApplication().unregisterActivityLifecycleCallbacks(lifecycleHandler);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(logTag, "call onNewIntent with intent: " + intent);

	    // setIntent must come before the two handlers because both read getIntent(); without it
	    // they would see the intent that created the activity rather than the new one.
	    super.onNewIntent(intent);

        // save new intent in current activity
        setIntent(intent);

        // handle push message
        handlePushMessage();

        // handle intent data
        handleIntentData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }



}
