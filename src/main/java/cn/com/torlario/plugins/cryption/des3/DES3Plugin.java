/*
 * Exposes Triple-DES encryption and decryption to JavaScript in two forms. The callback methods
 * take the callback id as argument 0 and the text as argument 1, and answer through that callback.
 * The Sync methods take the text as argument 0 and return the wrapped result string. Every method
 * uses the class-wide KEY with the ThreeDES helpers and replies with the shared
 * status/message/payload object. Any exception is logged and turned into a failure result with a
 * fixed message.
 */
package cn.com.torlario.plugins.cryption.des3;

import android.util.Log;

import cn.com.torlario.plugins.MCTStandardFeature;
import cn.com.torlario.util.crypt.ThreeDES;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class DES3Plugin extends MCTStandardFeature {
	
	/* 加密的KEY值 */
	private static String KEY = "YOUR_3DES_KEY";
	
	public void encrypt(IWebview pWebview, JSONArray array) {
		String CallBackID = array.optString(0);
		String clearText = array.optString(1);
		String cipherText = null;
		JSONObject result;
		try {
			cipherText = ThreeDES.encryptThreeDESECB(KEY, clearText);
			Log.d("3DES-Cryption", "The CipherText is [" + cipherText + "]");
		} catch (Exception e) {
			Log.d("3DES-Cryption", "ERROR: ", e);
			result = MCTStandardFeature.getFailResult("3DES-Cryption Error.");
			// Failures are also sent with JSUtil.OK, so the JavaScript side must read the status
			// field to tell success from error. The final false asks that the callback not be kept
			// for later calls.
			JSUtil.execCallback(pWebview, CallBackID, result, JSUtil.OK, false);
			return;
		}
		result = MCTStandardFeature.getSuccResult(EMPTY_STRING, cipherText);
		JSUtil.execCallback(pWebview, CallBackID, result, JSUtil.OK, false);
	}
	
	/**
	 * Same work as encrypt, but the clear text is argument 0 and the wrapped result is returned
	 * directly instead of being sent through a callback.
	 */
	public String encryptSync(IWebview pWebview, JSONArray array) {		
		String clearText = array.optString(0);
		String cipherText = null;	
		try {
			cipherText = ThreeDES.encryptThreeDESECB(KEY, clearText);
			Log.d("3DES-Cryption", "The CipherText is [" + cipherText + "]");
		} catch (Exception e) {
			Log.d("3DES-Cryption", "ERROR: ", e);
	        return JSUtil.wrapJsVar(MCTStandardFeature.getFailResult("3DES-Cryption Error. "));
		}
		return JSUtil.wrapJsVar(MCTStandardFeature.getSuccResult(EMPTY_STRING, cipherText));
	}
	
	public void decrypt(IWebview pWebview, JSONArray array) {
		String CallBackID = array.optString(0);
		String cipherText = array.optString(1);
		String clearText = null;
	    JSONObject result;
		try {
			clearText = ThreeDES.decryptThreeDESECB(KEY, cipherText);
			// This logs the incoming cipher text, not the decrypted result.
			Log.d("3DES-Decryption", "The CipherText is [" + cipherText + "]");
		} catch (Exception e) {
			Log.d("3DES-Decryption", "ERROR: ", e);
			result = MCTStandardFeature.getFailResult("3DES-Decryption Error.");
			JSUtil.execCallback(pWebview, CallBackID, result, JSUtil.OK, false);
			return;
		}
		result = MCTStandardFeature.getSuccResult(EMPTY_STRING, clearText);
		JSUtil.execCallback(pWebview, CallBackID, result, JSUtil.OK, false);
	}
	
	/**
	 * Synchronous counterpart of decrypt: argument 0 is the cipher text and the wrapped result
	 * string is returned.
	 */
	public String decryptSync(IWebview pWebview, JSONArray array) {		
		String cipherText = array.optString(0);
		String clearText = null;
		try {
			clearText = ThreeDES.decryptThreeDESECB(KEY, cipherText);
			Log.d("3DES-Decryption", "The CipherText is [" + cipherText + "]");
		} catch (Exception e) {
			Log.d("3DES-Decryption", "ERROR: ", e);
	        return JSUtil.wrapJsVar(MCTStandardFeature.getFailResult("3DES-Decryption Error. "));
		}
		return JSUtil.wrapJsVar(MCTStandardFeature.getSuccResult(EMPTY_STRING, clearText));
	}

}
