package cn.com.torlario.plugins.keyboard.ocx;

import cn.com.torlario.util.crypt.ThreeDES;

/**
 * 键盘 ocx 输出：以加密因子 key 对 Base64 后的输入做 3DES 加密，同一 key 可解回
 */
public class PGX {

	public static String setChiper(String key, String base64Text) throws Exception {
		return ThreeDES.encryptThreeDESECB(key, base64Text);
	}
}
