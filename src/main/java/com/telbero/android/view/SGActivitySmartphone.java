/*
 * Smartphone variant of the main activity. It inflates the smartphone layout, binds its seven view
 * fields, runs setupContent, then handles a push id and deep-link URI from the launching intent.
 * Afterwards it registers the lifecycle handler that SGActivityMain.onDestroy removes. Depending
 * on debug mode and saved preferences, it then either shows the server config dialog or sends the
 * app version directly.
 */
package com.telbero.android.view;

import android.os.Bundle;

import com.telbero.android.app.SGControllerFactory;
import com.telbero.android.app20010.R;
import com.telbero.android.lib.controller.SGActivityLifecycleHandler;
import com.telbero.android.lib.controller.lifecycle.SGLifecycleListener;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

public class SGActivitySmartphone extends SGActivityMain implements SGLifecycleListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls, and all view fields assigned
        // before super.setupContent() runs.
        setContentView(R.layout.a_smartphone_main_layout);

        mainContentFrame = findViewById(R.id.flMainContentSmartphone);
        navigationBarFrame = findViewById(R.id.flNavigationBarSmartphone);
        menuBarFrame = findViewById(R.id.flMenuBarSmartphone);
        scannerFrame = findViewById(R.id.flScannerSmartphone);
        contentContainer = findViewById(R.id.navigationBarAndContentContainerSmartphone);
        splashScreenContainer = findViewById(R.id.sgSplashScreenContainerSmartphone);
        pushOverlay = findViewById(R.id.sgPushOverlayContainerSmartphone);

        super.setupContent();

        // handle push message if this is first activity opening
        handlePushMessage();

        // handle intent data
        handleIntentData();

        getApplication().registerActivityLifecycleCallbacks(lifecycleHandler = new SGActivityLifecycleHandler(this));


        if(isDebugMode()){

            // The dialog appears only in debug mode, when the preference is 1 (also the default
            // when unset) and the activity is freshly created rather than restored. Its confirm
            // callback then sends the app version.
            if(SGControllerFactory.getPreferences().getInt("show_server_config_dialog", 1) == 1 && savedInstanceState == null){

                // show server config dialog if first time opening and debug mode
                new SGServerConfigDialog().show(getSupportFragmentManager(), "SGServerConfigDialog");

            } else {

                // directly send app version
                String apiUrl = SGControllerFactory.getPreferences().getString("sg_api_server_url", "");
                // The saved server URL and app identifier, each an empty string when unset, are
                // applied before the version is sent.
                SGServerConfigDialog.setApiServerUrl(this, apiUrl);
                String appIdentifier = SGControllerFactory.getPreferences().getString("sg_app_identifier", "");
                SGServerConfigDialog.setAppIdentifier(appIdentifier);
                sendAppVersion();

            }

        } else {

            sendAppVersion();

        }

    }


}
