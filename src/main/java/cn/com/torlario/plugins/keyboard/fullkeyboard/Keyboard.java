/*
 * Shows a custom on-screen keyboard for a web page and sends each edit back to JavaScript.
 * openKeyboard hides the system input method, closes any keyboard already open, binds a new
 * EditText to a MyKeyboardUtil, and passes it the string from the native license check. After
 * every change, a TextWatcher calls the saved callback with the plain text and, for "3des" or
 * "md5", a cipher string from the utility. closeKeyboard closes the current keyboard and relies on
 * openKeyboard having run first.
 */
package cn.com.torlario.plugins.keyboard.fullkeyboard;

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

/*
 * 1.打开键盘调用openKeyboard方法
 * 2.获得输入用text（输入框内容）,cipherText（按encryptMethod以3des或md5加密之后的）
 * 3.关闭键盘调用closeKeyboard方法
 * 传入参数打开键盘：CallBackID(回调函数名)、encryptMethod（加密方式）
 */
public class Keyboard extends StandardFeature {

	private Activity activity;
	private MyKeyboardUtil keyboardUtil;
	private JSONObject result;
	private String CallBackID;
	private KeyboardLicenseCheck checkLicense;
	private Context mContext;
	private String encryptMethod;

	public void openKeyboard(final IWebview iWebview, JSONArray jsonArray) {
		activity = iWebview.getActivity();
		mContext = iWebview.getContext();
		CallBackID = jsonArray.optString(0);
		checkLicense = new KeyboardLicenseCheck();
		encryptMethod = jsonArray.optString(1);// 3des或者md5
		InputMethodManager imm = (InputMethodManager) iWebview.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(iWebview.obtainWebview().getWindowToken(),
				0);
		result = new JSONObject();
		MyKeyBoardConfig mkbc = new MyKeyBoardConfig();
		mkbc.setRandom(false);
		final EditText editText = new EditText(activity);
		// A repeated openKeyboard call closes the earlier keyboard before its utility is replaced.
		if (keyboardUtil != null) {
			keyboardUtil.closeKeyBoard();
		}
		keyboardUtil = new MyKeyboardUtil(activity, editText, mkbc);
		keyboardUtil.edittext.clearFocus();
		// TYPE_NULL stops the system soft keyboard from editing this field, so text arrives only
		// through the custom keyboard.
		keyboardUtil.edittext.setInputType(InputType.TYPE_NULL);
		keyboardUtil.openKeyBoard();
		keyboardUtil.setKeyspc(checkLicense.checkInJni(mContext));

		editText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				JSONObject payload = new JSONObject();
				try {
					payload.put("text", editText.getText().toString());
					// The method is compared case-insensitively, and any other value leaves
					// cipherText out of the payload.
					if (encryptMethod.equalsIgnoreCase("3des")) {
						payload.put("cipherText",
								keyboardUtil.getOutput0());
					} else if (encryptMethod.equalsIgnoreCase("md5")) {
						payload.put("cipherText",
								keyboardUtil.getOutput2());
					}
					// The payload is stored as a JSON string, not as a nested object, so
					// JavaScript must parse it. result is a field shared across edits, so each
					// change overwrites its keys.
					result.put("payload",payload.toString());
					result.put("status", true);
					result.put("message", "");
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// true keeps the callback registered, so every later edit can call it again.
				JSUtil.execCallback(iWebview, CallBackID, result, JSUtil.OK,
						true);
			}

		});

	}

	public void closeKeyboard(IWebview iWebview, JSONArray jsonArray) {
		if (keyboardUtil == null) {
			// keyboardUtil is set only by openKeyboard, so reaching this branch means no keyboard
			// was opened, CallBackID may still be null, and an ERROR callback is sent to it.
			JSUtil.execCallback(iWebview, CallBackID, "", JSUtil.ERROR, false);
		} else {
			keyboardUtil.closeKeyBoard();
		}
	}

	@Override
	public void dispose(String arg0) {

	}
}
