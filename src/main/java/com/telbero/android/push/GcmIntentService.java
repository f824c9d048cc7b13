/*
 * Receives GCM message intents on a worker thread. For a regular message carrying a "telbero"
 * extra, it posts a notification whose tap opens the tablet or smartphone main activity with that
 * id. onHandleIntent sorts messages by GCM type and recomputes tabletLayout for regular ones
 * before calling showNotification, which reads that field to pick the target activity, so the
 * field must be set first. The same screen-size, SDK and isTabletApp resource test chooses the
 * layout in SGStartupPage and SGActivityMain. Whatever the message type, handling ends by
 * releasing the wake lock held by GcmBroadcastReceiver.
 */
package com.telbero.android.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.app20010.R;
import com.telbero.android.lib.push.SGPushService;
import com.telbero.android.view.SGActivitySmartphone;
import com.telbero.android.view.SGActivityTablet;

/**
 * Handles GCM intents handed over by GcmBroadcastReceiver and posts a notification for regular
 * messages that carry a "telbero" id.
 */
public class GcmIntentService extends IntentService implements SGPushService{

    private NotificationManager notificationManager;
    /**
     * Set by updateTabletLayout and read by showNotification; it only reflects the check made for
     * the message currently being handled.
     */
    private boolean tabletLayout;

    protected String logTag = this.getClass().getSimpleName();


    public GcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * Tablet layout needs all three conditions: a large or larger screen, API level Honeycomb or
     * later, and the isTabletApp resource true. For example, a large screen with isTabletApp false
     * still gets the smartphone activity.
     */
    private void updateTabletLayout(){
        if(isLargeScreen() && isHoneycombOrLater() && getResources().getBoolean(R.bool.isTabletApp)){
            tabletLayout = true;
        } else {
            tabletLayout = false;
        }
    }

    private void showNotification(Bundle extras){
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // A message without this extra is logged and dropped, and no notification is shown.
        String telbero = extras.getString("telbero");


        if(telbero != null){
            String title = extras.getString("title");
            String message = extras.getString("text");

            // The opened activity receives only the id, not the title or text;
            // SGActivityMain.handlePushMessage reads it back under the same "telbero" key.
            Bundle bundle = new Bundle();
            bundle.putString("telbero", telbero);

            Log.i(logTag, "building notification with notificationId: "+telbero);

            Intent intent;
            if(tabletLayout){
                intent = new Intent(this, SGActivityTablet.class);
            }else {
                intent = new Intent(this, SGActivitySmartphone.class);
            }

            intent.putExtras(bundle);

            // The id's hash is used as the PendingIntent request code, so notifications for
            // different ids keep separate pending intents. With FLAG_UPDATE_CURRENT, a shared code
            // would overwrite the earlier intent's extras. Two ids with equal hash codes still
            // share one.
            int uniqueId = telbero.hashCode();

            // If the main activity is already on top, these flags deliver the intent to its
            // onNewIntent instead of creating a second instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, uniqueId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.telbero_icon));

            // isPreKitKat is true up to and including KitKat, so KitKat devices also get the app
            // icon as small icon.
            if(isPreKitKat()){
                mBuilder.setSmallIcon(R.drawable.telbero_icon);
            }else {
                mBuilder.setSmallIcon(R.drawable.push_shopping_cart_icon);
            }

            mBuilder.setContentIntent(pendingIntent);
            // Tag plus hash code identify the notification, so a second message with the same id
            // replaces the one already shown instead of adding another.
            notificationManager.notify(telbero, telbero.hashCode(), mBuilder.build());

        }else{
            Log.w(logTag, "can not perform sendNotificationTest() => notificationId is null.");
        }
    }

    private static boolean isSdkAtLeast(int sdkVersion){
        return Build.VERSION.SDK_INT >= sdkVersion;
    }

    private static boolean isPreKitKat(){
        // Uses >=, so API level KITKAT itself counts as pre-KitKat.
        return Build.VERSION_CODES.KITKAT >= Build.VERSION.SDK_INT;
    }

    private boolean isScreenSizeAtLeast(int sizeConstant){

        // The mask keeps only the size bits, so xlarge screens also pass the test for large ones.
        int layoutSize = this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return layoutSize >= sizeConstant;


    }

    private static boolean isHoneycombOrLater(){
        return isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB);
    }

    private boolean isLargeScreen(){
        return isScreenSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(logTag, "GCMIntentService - onHandleIntent");

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type. Since it is likely that GCM
             * will be extended in the future with new message types, just ignore
             * any message types you're not interested in, or that you don't
             * recognize.
             */
            if ("send_error".equals(messageType)) {
                Log.e(logTag,
                        "PushMessageType : Error");
            }else if ("deleted_messages".equals(messageType)) {
                Log.i(logTag,
                        "PushMessageType : Deleted");
            }else if ("gcm".equals(messageType)) {
                Log.i(logTag,
                        "It is regular message type. Send notification...");

                // Recomputed for each message because showNotification reads the field right after
                // this call.
                updateTabletLayout();

                // show notification
                showNotification(extras);

            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
