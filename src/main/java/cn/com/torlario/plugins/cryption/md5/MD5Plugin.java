/*
 * Gives JavaScript the MD5 digest of a string in one of two ways. It can go through a named
 * callback, with the callback id as argument 0 and the text as argument 1. It can also be returned
 * synchronously as a wrapped result string, with the text as argument 0. Both paths build the
 * shared status/message/payload object, and only NoSuchAlgorithmException is caught and turned
 * into a failure result.
 */
package cn.com.torlario.plugins.cryption.md5;

import android.util.Log;

import cn.com.torlario.plugins.MCTStandardFeature;
import cn.com.torlario.util.crypt.MD5;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONObject;

public class MD5Plugin extends MCTStandardFeature {
	
	public void encrypt(IWebview pWebview, JSONArray array) {
		String CallBackID = array.optString(0);
		String clearText = array.optString(1);
		String cipherText = null;
		JSONObject result;
		try {
			cipherText = MD5.encrypt(clearText);
			Log.d("MD5-Cryption", "The CipherText is [" + cipherText + "]");
		} catch (NoSuchAlgorithmException e) {
			Log.e(MD5Plugin.class.getName(), "MD5-Cryption Error.", e);
			result = MCTStandardFeature.getFailResult("MD5-Cryption Error.");
			// The failure is still reported with JSUtil.OK, so it shows only in the status field
			// of the result.
			JSUtil.execCallback(pWebview, CallBackID, result, JSUtil.OK, false);
			return;
		}
		result = MCTStandardFeature.getSuccResult(EMPTY_STRING, cipherText);
		JSUtil.execCallback(pWebview, CallBackID, result, JSUtil.OK, false);
	}
	
	/**
	 * Argument 0 is the clear text here because the synchronous form has no callback id.
	 */
	public String encryptSync(IWebview pWebview, JSONArray array) {		
		String clearText = array.optString(0);
		String cipherText = null;
		try {
			cipherText = MD5.encrypt(clearText);
			Log.d("MD5-Cryption", "The CipherText is [" + cipherText + "]");			
		} catch (NoSuchAlgorithmException e) {
			Log.e(MD5Plugin.class.getName(), "MD5-Cryption Error.", e);
	        return JSUtil.wrapJsVar(MCTStandardFeature.getFailResult("MD5-Cryption Error."));
		}
		return JSUtil.wrapJsVar(MCTStandardFeature.getSuccResult(EMPTY_STRING, cipherText));
	}

}
