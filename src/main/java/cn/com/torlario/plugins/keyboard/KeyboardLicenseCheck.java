/*
 * Loads the keyboardlicense_jni native library when the class is first loaded, then passes a
 * Context to its checkInJni function and returns the string it produces.
 */
package cn.com.torlario.plugins.keyboard;

import android.content.Context;

/*
 * 字符加密key加壳、验证
 */
public class KeyboardLicenseCheck {
	static {
		System.loadLibrary("keyboardlicense_jni");
	}

	/*
	 * 调用native方法获取加密的key
	 */
	public String checkKeyboardLicense(Context mContext) {

		return checkInJni(mContext);
	}

	/*
	 * 调用checkInJni(ctx)函数获取加密的key
	 */
	public native String checkInJni(Context ctx);

}
