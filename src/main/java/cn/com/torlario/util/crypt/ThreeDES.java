/*
 * Encrypts and decrypts text with 3DES in ECB mode with PKCS5 padding. Both directions build the
 * cipher through the same key step, so text decrypts only with the key string that encrypted it.
 */
package cn.com.torlario.util.crypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES(ECB) 加解密，密文为 Base64；key 的字节不足 24 位补 0，超出则截取
 */
public class ThreeDES {

	public static String encryptThreeDESECB(String key, String text) throws Exception {
		byte[] cipherBytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(cipherBytes, Base64.NO_WRAP);
	}

	public static String decryptThreeDESECB(String key, String cipherText) throws Exception {
		byte[] clearBytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
		return new String(clearBytes, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		// The key's UTF-8 bytes are padded with zeros or cut to 24: a 16-byte key gains 8 zero
		// bytes, and each Chinese character counts as three bytes.
		byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), DESedeKeySpec.DES_EDE_KEY_LEN);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes)));
		return cipher;
	}
}
