/*
 * Checks the service's background warning under Robolectric. The test fakes which process is in
 * the foreground through the shadow ActivityManager, moves the main looper's clock forward and
 * counts toasts. It expects one toast for each stretch with another app on top, a new toast after
 * this app returns and leaves again, and none once the service is destroyed.
 */
package cn.com.torlario;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import cn.com.torlario.antihijack.PreventHijackingService;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreventHijackingServiceTest {

    private ActivityManager am;

    /** Another app on top leaves this app's process out of the foreground. */
    private void onTop(String packageName) {
        // The single fake process always has this app's pid and the name "com.ydnsh.buy.yumobile";
        // only its importance changes, foreground when that same name is passed and cached
        // otherwise.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.ydnsh.buy.yumobile", Process.myPid(), null);
        process.importance = packageName.equals(process.processName)
                ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Each call replaces the whole process list, so only the latest state counts.
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }

    private void tick(int seconds) {
        // Runs every main-looper task due within the given seconds, so checks the service posts
        // there fire as the fake clock advances.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void warnsOnceWhileAnotherAppIsOnTopAndAgainAfterComingBack() {
        ServiceController<PreventHijackingService> service = Robolectric.buildService(PreventHijackingService.class).create();
        am = (ActivityManager) service.get().getSystemService(Context.ACTIVITY_SERVICE);
        onTop("com.ydnsh.buy.yumobile");
        service.startCommand(0, 1);
        // No toast may appear while this app's own process is in the foreground.
        tick(2);
        assertEquals(0, ShadowToast.shownToastCount());

        onTop("com.other.app");
        // Five seconds with another app on top must give only one toast, so the warning does not
        // repeat while the app stays in the background.
        tick(5);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("晋享生活已进入后台运行", ShadowToast.getTextOfLatestToast());

        onTop("com.ydnsh.buy.yumobile");
        tick(1);
        onTop("com.other.app");
        tick(1);
        assertEquals(2, ShadowToast.shownToastCount());

        // After destroy, coming back and leaving again must add no toast, so the count stays at 2.
        service.destroy();
        onTop("com.ydnsh.buy.yumobile");
        tick(1);
        onTop("com.other.app");
        tick(3);
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
