/*
 * Exposes an integrity check to the page. It takes a callback id and a comma-joined list of
 * resource names, runs a TamperproofProcessor over just those names, and reports the outcome to
 * the JavaScript callback. Success and failure both use JSUtil.OK with the callback kept alive, so
 * the page tells them apart by the status field.
 */
package cn.com.torlario.plugins.tamperproof;

import android.app.Activity;

import cn.com.torlario.plugins.MCTStandardFeature;
import cn.com.torlario.tamperproof.TamperproofProcessor;
import cn.com.torlario.util.StringUtil;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TamperproofPlugin extends MCTStandardFeature{
	Activity activity;
	/**
	 * H5 端调用此接口实现防篡改校验
	 */
	public void completecheck(final IWebview pWebview,JSONArray pArgs){
		activity = pWebview.getActivity();
		final String CallBackID = pArgs.optString(0);
		final String webResPaths = pArgs.optString(1);
		
		final JSONObject result = new JSONObject();
		// 第二个参数为防篡改的文件名拼接，如：file1.html,file2.html,file3.html
		if(StringUtil.isEmpty(webResPaths)){
			// With no names, the callback fires at once with an empty object that carries neither
			// status nor payload.
			JSUtil.execCallback(pWebview, CallBackID, result, JSUtil.OK, true);
			return;
		}
		TamperproofProcessor processor = new TamperproofProcessor(activity.getApplicationContext(), false, webResPaths);
		TamperproofProcessor.ResultListener listener = new TamperproofProcessor.ResultListener() {
				@Override
				public void result_ok(String payload) {
					try {
						result.put("payload", payload);
						result.put("status", true);
						result.put("message", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSUtil.execCallback(pWebview, CallBackID, result, JSUtil.OK, true);
				}

				@Override
				public void result_error(String payload) {
					try {
						result.put("payload", payload);
						result.put("status", false);
						result.put("message", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSUtil.execCallback(pWebview, CallBackID, result, JSUtil.OK, true);
				}

			};
		try {
			processor.process(listener);
		} catch (Exception e) {
			e.printStackTrace();
			// An exception thrown synchronously by process is reported through the same error
			// path, with the exception text as payload.
			listener.result_error(e.toString());
		}
	}
}
