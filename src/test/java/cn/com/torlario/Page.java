package cn.com.torlario;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.dcloud.PandoraEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The app started as the runtime starts it, and a page making calls into its features. */
public class Page {
    public final ActivityController<PandoraEntryActivity> controller = Robolectric.buildActivity(PandoraEntryActivity.class).setup();
    public final PandoraEntryActivity activity = controller.get();

    /** Where the callbacks of the last call begin. */
    private static int since;

    public Page() {
        since = 0;
    }

    public String call(String feature, String action, Object... args) throws Exception {
        since = callbacks().size();
        String value = activity.exec(feature, action, new JSONArray(args));
        shadowOf(Looper.getMainLooper()).idle();
        return value;
    }

    /** Each callback delivered to the page so far, as "<callbackId> <status> <keepCallback> <message>". */
    public static List<String> callbacks() {
        List<String> all = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JSUtil")) {
            all.add(item.msg);
        }
        return all;
    }

    /** The message of the last callback to callbackId since the last call, waiting up to ten seconds for background work. */
    public static String lastMessage(String callbackId) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> all = callbacks();
            for (int j = all.size() - 1; j >= since; j--) {
                if (all.get(j).startsWith(callbackId + " ")) {
                    return all.get(j).split(" ", 4)[3];
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no callback to " + callbackId);
    }

    public static JSONObject lastResult(String callbackId) throws Exception {
        return new JSONObject(lastMessage(callbackId));
    }
}
