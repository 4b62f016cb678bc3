/*
 * Supplies JavaScript with a device identifier that persists across launches and records it under
 * APP_DEVICEID in the web app's configuration. getdeviceid must run first on an instance, because
 * it stores the activity that getId and getInfo read. getId returns the value saved in the
 * activity's private preferences and builds a new one from telephony data and the package name
 * only when nothing is stored yet. The result goes to the named callback as a
 * status/message/payload object.
 */
package cn.com.torlario.plugins.deviceid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.com.torlario.constant.YUAppConstants;
import cn.com.torlario.constant.YUConfiguration;
import cn.com.torlario.constant.YuAppConstantInitializer;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//JS：deviceIdPlugin.getdeviceid(callBack);
public  class DeviceIdPlugin extends StandardFeature {
	private Activity activity;

	@SuppressWarnings("static-access")
	public void getdeviceid(IWebview iWebview, JSONArray jsonArray) {
		activity = iWebview.getActivity();
		// 获取JS回调的函数名
		String CallBackID = jsonArray.optString(0);
		// This call must come after activity is assigned, because getId dereferences activity.
		String deviceId = getId();
		/*
		 * 获得YUAppConstantInitializer实例，使之初始化
		 */
		YuAppConstantInitializer.getInit(activity.getApplicationContext());
		/*
		 * 获得YUConfiguration 实例，向APP_DEVICEID参数注入值
		 */
		YUConfiguration instance = YUConfiguration.getInstance(
				activity.getApplicationContext(), YUAppConstants.webappId);
		instance.setProperty(YUAppConstants.APP_DEVICEID, deviceId);

		JSONObject result = new JSONObject();
		try {
			result.put("payload", deviceId);
			result.put("status", true);
			result.put("message", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 回调
		JSUtil.execCallback(iWebview, CallBackID, result, JSUtil.OK,
				true);
	}

	public void unbind(IWebview iWebview, JSONArray jsonArray) {
		Toast.makeText(iWebview.getActivity(), "unbind", Toast.LENGTH_SHORT)
				.show();
	}

	public String getId() {
		SharedPreferences sp = activity.getPreferences(Activity.MODE_PRIVATE);
		String id = sp.getString("id", "");
		// The empty string is the default when no id is stored, so it marks the first call; commit
		// writes the new id synchronously before it is returned.
		if (id.equals("")) {
			SharedPreferences.Editor edit = sp.edit();
			id = getInfo();
			edit.putString("id", id);
			edit.commit();
		}
		return id;
	}

	public String getInfo() {
		TelephonyManager tp = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String meid = tp.getDeviceId();
		String imei = tp.getSubscriberId();
		String pkName = this.activity.getPackageName();
		// String concatenation turns a null from either telephony getter into the text "null"
		// instead of throwing.
		return meid + imei + pkName;
	}
}
