/*
 * Builds the JSON result objects that the plugin subclasses hand back to JavaScript. Each one
 * carries a boolean status, a message string and a payload. The success builders chain from fewer
 * arguments to more and end in one method that fills all three keys, while the failure builder
 * always sets the payload to NULL. If a JSONException occurs while the keys are filled, it is
 * logged and the partly filled object is still returned.
 */
package cn.com.torlario.plugins;

import android.util.Log;

import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONException;
import org.json.JSONObject;

public class MCTStandardFeature extends StandardFeature {
	
	protected static String STATUS_TITLE = "status";
	
	protected static String MESSAGE_TITLE = "message";
	
	protected static String PAYLOAD_TITLE = "payload";
	
	protected static boolean STATUS_SUCCESS = true;
	
	protected static boolean STATUS_FAILURE = false;
	
	protected static String EMPTY_STRING = "";
	
	/**
	 * JSONObject.NULL is used instead of a Java null because org.json's put with a null value
	 * removes the key, which would leave payload out of the result.
	 */
	protected static Object NULL_OBJECT = JSONObject.NULL;
	
	protected static JSONObject getSuccResult() {
		return getSuccResult(EMPTY_STRING);
	}
	
	protected static JSONObject getSuccResult(String message) {
		return getSuccResult(message, NULL_OBJECT);
	}
	
	protected static JSONObject getSuccResult(String message, Object payload) {
		JSONObject _result = new JSONObject();
		try {
			_result.put(STATUS_TITLE, STATUS_SUCCESS);
			_result.put(MESSAGE_TITLE, message);
			_result.put(PAYLOAD_TITLE, payload);
		} catch (JSONException e) {
			Log.e(MCTStandardFeature.class.getName(), "Assemble Result Error : ", e);
		}
		return _result;
	}
	
	protected static JSONObject getFailResult(String message) {
		JSONObject _result = new JSONObject();
		try {
			_result.put(STATUS_TITLE, STATUS_FAILURE);
			_result.put(MESSAGE_TITLE, message);
			_result.put(PAYLOAD_TITLE, NULL_OBJECT);
		} catch (JSONException e) {
			Log.e(MCTStandardFeature.class.getName(), "Assemble Result Error : ", e);
		}
		return _result;
	}
}
