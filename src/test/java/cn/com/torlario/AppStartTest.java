/*
 * Checks application start-up under Robolectric, which creates the application before each test:
 * the configuration values, the push initializer's log and the requested service. Then, through
 * Page, it makes plugin calls as a web page would and checks their sync returns, callbacks, stored
 * values and toasts.
 */
package cn.com.torlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import cn.com.torlario.antihijack.PreventHijackingService;
import cn.com.torlario.constant.YUAppConstants;
import cn.com.torlario.constant.YUConfiguration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startLoadsTheConfigStartsPushAndAsksForTheAntiHijackService() {
        Application app = RuntimeEnvironment.getApplication();
        YUConfiguration config = YUConfiguration.getInstance(app, YUAppConstants.webappId);
        // The configuration set that YuApplication and WebAssetFinder load by.
        assertEquals("yumobile", YUAppConstants.webappId);
        assertEquals("com.ydnsh.buy.yumobile", config.getProperty(YUAppConstants.APP_ID));
        assertEquals("yumobile", config.getProperty(YUAppConstants.APP_WEBAPP_ID));
        assertEquals("3", config.getProperty(YUAppConstants.APP_RES_MAJOR));
        assertEquals("311", config.getProperty(YUAppConstants.APP_VERSION_CODE));
        assertEquals("3.1.1", config.getProperty(YUAppConstants.APP_VERSION_NAME));
        // The first PushManager log entry names the app id, showing that initialize ran after the
        // configuration was loaded.
        assertEquals("initialized for com.ydnsh.buy.yumobile", ShadowLog.getLogsForTag("PushManager").get(0).msg);
        // The first intent passed to startService is the anti-hijack service from
        // YuApplication.onCreate.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PreventHijackingService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void constantsGivesAConfigValueAndNoPayloadForAnUnknownKey() throws Exception {
        Page page = new Page();
        assertEquals("PUSHER_GETUI", new JSONObject(page.call("ConstantsPlugin", "getProperty", "usepath")).getString("payload"));
        // An unknown key is still a success, just without a payload field.
        JSONObject unknown = new JSONObject(page.call("ConstantsPlugin", "getProperty", "no-such-key"));
        assertTrue(unknown.getBoolean("status"));
        assertFalse(unknown.has("payload"));
    }

    @Test
    public void deviceIdIsKeptInPreferencesAndInTheConfig() throws Exception {
        Page page = new Page();
        TelephonyManager tm = (TelephonyManager) page.activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Sets the device and subscriber ids the plugin reads.
        shadowOf(tm).setDeviceId("A1000038F2B6D7");
        shadowOf(tm).setSubscriberId("460001234567890");
        page.call("DeviceIdPlugin", "getdeviceid", "id1");
        JSONObject first = Page.lastResult("id1");
        assertTrue(first.getBoolean("status"));
        // The id is the device id, then the subscriber id, then the app id, joined with nothing
        // between: A1000038F2B6D7, then 460001234567890, then the app id.
        assertEquals("A1000038F2B6D7460001234567890com.ydnsh.buy.yumobile", first.getString("payload"));

        // After the device id changes, the second call still returns the first value, so the first
        // value is kept and reused.
        shadowOf(tm).setDeviceId("another");
        page.call("DeviceIdPlugin", "getdeviceid", "id2");
        assertEquals(first.getString("payload"), Page.lastResult("id2").getString("payload"));
        // The same value is also written to the configuration under APP_DEVICEID.
        assertEquals(first.getString("payload"), YUConfiguration.getInstance(page.activity, YUAppConstants.webappId)
                .getProperty(YUAppConstants.APP_DEVICEID));
    }

    @Test
    public void unbindShowsAToast() throws Exception {
        new Page().call("DeviceIdPlugin", "unbind");
        assertEquals("unbind", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitServiceStopsTheServiceAndCallsBackOne() throws Exception {
        Page page = new Page();
        page.call("ExitServicePlugin", "exitService", "exit");
        // getNextStoppedService gives the stop request the plugin made.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(PreventHijackingService.class.getName(), stopped.getComponent().getClassName());
        // Only the last recorded callback is checked, against the exact string for callback id
        // exit.
        assertEquals("exit 1 true \"1\"", Page.callbacks().get(Page.callbacks().size() - 1));
    }
}
