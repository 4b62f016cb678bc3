/*
 * Sends the push SDK's broadcast straight to the app and checks what the receiver does for each
 * action code: a toast and a notification, or nothing.
 */
package cn.com.torlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GetuiPushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void broadcast(int action) {
        // The payload goes as UTF-8 bytes, which the receiver must decode to show the Chinese
        // text.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.com.ydnsh.buy.yumobile")
                .putExtra("action", action)
                .putExtra("payload", "订单已发货".getBytes(StandardCharsets.UTF_8))
                .putExtra("taskid", "t1")
                .putExtra("messageid", "m1"));
        // Receivers run on the main looper, so it is drained before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void passThroughMessageShowsAToastAndANotification() {
        broadcast(10001);
        // Code 10001 gives a toast of payload: followed by the text, and notification id 1 with
        // the text as its body.
        assertEquals("payload:订单已发货", ShadowToast.getTextOfLatestToast());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("订单已发货", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void anotherActionDoesNothing() {
        broadcast(10002);
        // Any other code, here 10002, leaves no toast and no notification.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
