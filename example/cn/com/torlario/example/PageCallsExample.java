package cn.com.torlario.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.dcloud.PandoraEntryActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as the runtime does and makes the calls a page would make, read from the file
 * given as -Dcalls=<file>, one call a line: feature action [JSON array of arguments].
 * Prints each sync return, each callback and each toast, waiting for callbacks from background work.
 */
@RunWith(RobolectricTestRunner.class)
public class PageCallsExample {
    private int printed;
    private int toasts;

    @Test
    public void run() throws Exception {
        PandoraEntryActivity activity = Robolectric.buildActivity(PandoraEntryActivity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            String[] call = line.trim().split("\\s+", 3);
            if (call[0].isEmpty() || call[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            String value = activity.exec(call[0], call[1], new JSONArray(call.length > 2 ? call[2] : "[]"));
            System.out.println("  return: " + value);
            printCallbacks(500);
        }
        printCallbacks(Long.getLong("wait", 3000));
    }

    /** Prints the callbacks that arrive within waitMillis. */
    private void printCallbacks(long waitMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMillis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            List<ShadowLog.LogItem> callbacks = ShadowLog.getLogsForTag("JSUtil");
            for (; printed < callbacks.size(); printed++) {
                System.out.println("  callback: " + callbacks.get(printed).msg);
            }
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }
}
