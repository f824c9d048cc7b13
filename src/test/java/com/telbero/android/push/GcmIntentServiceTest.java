/*
 * Robolectric tests that send GCM broadcasts through the app's receiver and run GcmIntentService
 * on the intent the receiver hands on. They check the posted notifications: title, text, the
 * screen a tap opens (phone or tablet) with the message id, and the wake lock's release. They also
 * check that error, deleted and id-less messages post nothing, and that a repeated id replaces its
 * notification.
 */
package com.telbero.android.push;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.telbero.android.view.SGActivitySmartphone;
import com.telbero.android.view.SGActivityTablet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(android.app.NotificationManager.class));

    /** A GCM broadcast through the manifest's receiver; the service runs with what it hands on. */
    private void push(String... extras) {
        Intent broadcast = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        // Extras come in key, value pairs, so push("telbero", "p1") puts the extra telbero=p1. An
        // odd count throws ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < extras.length; i += 2) {
            broadcast.putExtra(extras[i], extras[i + 1]);
        }
        app.sendOrderedBroadcast(broadcast, null);
        // The broadcast is delivered on the main looper, which must be idled before the started
        // service can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent handedOn = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handedOn.getComponent().getClassName());
        // Calling onHandleIntent directly runs the handling synchronously inside the test.
        Robolectric.buildIntentService(GcmIntentService.class, handedOn).create().get().onHandleIntent(handedOn);
    }

    private Notification posted(String id) {
        // Expects each notification to be posted with the message id as its tag and the id's
        // hashCode as its number.
        return notifications.getNotification(id, id.hashCode());
    }

    @Test
    public void messageWithIdPostsANotificationThatOpensTheScreenWithIt() {
        push("telbero", "p1", "title", "Sale", "text", "Shoes -20%");
        assertEquals("Sale", posted("p1").extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Shoes -20%", posted("p1").extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(posted("p1").contentIntent).getSavedIntent();
        assertEquals(SGActivitySmartphone.class.getName(), tap.getComponent().getClassName());
        assertEquals("p1", tap.getStringExtra("telbero"));
        // The wake lock taken for the broadcast must be released once handling ends.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // With +xlarge the screen counts as extra large, so a tap must now open the tablet screen.
        RuntimeEnvironment.setQualifiers("+xlarge");
        push("telbero", "p2");
        assertEquals(SGActivityTablet.class.getName(), shadowOf(posted("p2").contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void errorDeletedAndIdlessMessagesPostNothingAndTheSameIdReplaces() {
        push("message_type", "send_error", "telbero", "e1");
        push("message_type", "deleted_messages", "telbero", "e2");
        push("title", "no id");
        // Both non-regular message types, even with an id, and a message without a telbero id must
        // post nothing.
        assertEquals(0, notifications.size());

        push("telbero", "same", "title", "first");
        push("telbero", "same", "title", "second");
        // The same id gives the same tag and number, so the second post replaces the first rather
        // than adding one.
        assertEquals(1, notifications.size());
        assertEquals("second", posted("same").extras.getString(Notification.EXTRA_TITLE));
    }
}
