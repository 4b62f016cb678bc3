/*
 * Provides a numeric on-screen keyboard to the web page. openNumKeyboard builds a NumKeyboardUtil
 * around an off-screen EditText, hides the system soft keyboard and shows the popup. It then
 * reports every change of that EditText back to the page through the stored callback id. Each
 * report carries the masked text and, depending on the requested method, a 3DES or MD5 form of the
 * typed digits, with the 3DES key taken from the license check. closeNumKeyboard dismisses the
 * popup made by the last open call, or reports an error if there is none.
 */
package cn.com.torlario.plugins.keyboard.numkeyboard;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.com.torlario.plugins.keyboard.KeyboardLicenseCheck;
import cn.com.torlario.plugins.keyboard.MyKeyBoardConfig;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NumKeyboard extends StandardFeature {
	private Activity activity;
	private Context mContext;
	private String CallBackID;
	private NumKeyboardUtil keyboardUtil;
	private String encryptMethod;
	private JSONObject result;
	private KeyboardLicenseCheck checkLicense;

	public void openNumKeyboard(final IWebview iWebview, JSONArray jsonArray) {
		activity = iWebview.getActivity();
		mContext = iWebview.getContext();
		// Argument 0 is the JS callback id and argument 1 the cipher name; optString gives an
		// empty string when either is absent, so a missing method yields reports without
		// cipherText.
		CallBackID = jsonArray.optString(0);
		encryptMethod = jsonArray.optString(1);

		checkLicense = new KeyboardLicenseCheck();

		// 隐藏ime输入法软键盘
		InputMethodManager imm = (InputMethodManager) iWebview.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(iWebview.obtainWebview().getWindowToken(),
				0);
		result = new JSONObject();
		MyKeyBoardConfig config = new MyKeyBoardConfig();
		config.setRandom(false);
		final EditText editText = new EditText(activity);
		// Dismiss the popup of an earlier open so a repeated call does not leave it on screen.
		if (keyboardUtil != null) {
			keyboardUtil.closeKeyBoard();
		}
		keyboardUtil = new NumKeyboardUtil(activity,
				editText, config);
		keyboardUtil.edittext.clearFocus();
		keyboardUtil.edittext.setInputType(InputType.TYPE_NULL);
		keyboardUtil.openKeyBoard();
		// 检测license许可并动态获取keySpc密钥
		keyboardUtil.setKeyspc(checkLicense.checkKeyboardLicense(mContext));
		// 数字键盘输入监听
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The watcher is added after openKeyBoard cleared the text, so that reset sends no
				// callback. The text read here is the row of asterisks, not the digits.
				JSONObject payload = new JSONObject();
				try {
					payload.put("text", editText.getText().toString());
					if (encryptMethod.equalsIgnoreCase("3des")) {
						payload.put("cipherText", keyboardUtil.getOutput0());
					} else if (encryptMethod.equalsIgnoreCase("md5")) {
						payload.put("cipherText", keyboardUtil.getOutput2());
					}
					// The payload goes in as a JSON string, not a nested object; result is a field
					// reused across keystrokes.
					result.put("payload", payload.toString());
					result.put("status", true);
					result.put("message", "");
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// keepCallback true keeps the callback id usable, so each keystroke can report on
				// it.
				JSUtil.execCallback(iWebview, CallBackID, result, JSUtil.OK,
						true);
			}
		});
	}

	@Override
	public void dispose(String appid) {

	}

	public void closeNumKeyboard(final IWebview iWebview, JSONArray jsonArray) {
		if (keyboardUtil == null) {
			JSUtil.execCallback(iWebview, CallBackID, "", JSUtil.ERROR, false);
			return;
		}
		keyboardUtil.closeKeyBoard();
	}

}
