/*
 * Launch activity that picks the tablet or smartphone main activity at startup. It uses the same
 * test as GcmIntentService and SGActivityMain: large or larger screen, Honeycomb or later, and
 * isTabletApp true. It disables the component of the activity not chosen, starts the chosen one
 * and finishes itself.
 */
package com.telbero.android.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.telbero.android.app20010.R;

public class SGStartupPage extends Activity {

    /**
     * A null context or class makes this a no-op. DONT_KILL_APP keeps the running process alive
     * while the component state changes, and the disabled state persists in the package manager
     * across launches.
     */
    private void disableComponent(Context ctx, Class<? extends Activity> cls){

        if(ctx != null && cls != null) {

            PackageManager packageManager = ctx.getPackageManager();
            ComponentName compNameForActi = new ComponentName(ctx, cls);
            packageManager.setComponentEnabledSetting(compNameForActi, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        }

    }

    private static boolean isSdkAtLeast(int sdkVersion){
        return Build.VERSION.SDK_INT >= sdkVersion;
    }


    private boolean isScreenSizeAtLeast(int sizeConstant){

        // Masking keeps only the size bits of screenLayout, so an xlarge screen also passes a test
        // against large.
        int layoutSize = this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return layoutSize >= sizeConstant;
    }

    private static boolean isHoneycombOrLater(){
        return isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB);
    }

    private boolean isLargeScreen(){
        return isScreenSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * Disables the smartphone activity and starts the tablet one.
     */
    public void launchTabletActivity(){

        disableComponent(this, SGActivitySmartphone.class);
        startActivityAndFinish(new Intent(getBaseContext(), SGActivityTablet.class), null);

    }

    /**
     * A null intent does nothing. Otherwise any given extras are added, the activity is started,
     * and this page finishes so it does not stay on the back stack.
     */
    protected void startActivityAndFinish(Intent intent, Bundle arguments) {
        if (intent != null) {
            if (arguments != null) {
                intent.putExtras(arguments);
            }
            startActivityForResult(intent, 0);
            finish();
        }
    }

    /**
     * Disables the tablet activity and starts the smartphone one.
     */
    public void launchSmartphoneActivity(){

        disableComponent(this, SGActivityTablet.class);
        startActivityAndFinish(new Intent(getBaseContext(), SGActivitySmartphone.class), null);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Evaluated on each creation, so the choice follows the device configuration at that
        // moment.
        if(isLargeScreen() && isHoneycombOrLater() && (getResources().getBoolean(R.bool.isTabletApp))) {
            launchTabletActivity();
        } else {
            launchSmartphoneActivity();
        }
    }
}
