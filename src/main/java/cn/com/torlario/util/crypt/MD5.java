/*
 * Hashes the UTF-8 bytes of the text; for 123456 the result is e10adc3949ba59abbe56e057f20f883e,
 * as the tests check.
 */
package cn.com.torlario.util.crypt;

import cn.com.torlario.util.file.FileMD5Hash;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串的 MD5 摘要（32 位小写十六进制）
 */
public class MD5 {

	public static String encrypt(String text) throws NoSuchAlgorithmException {
		return FileMD5Hash.getMD5String(text.getBytes(StandardCharsets.UTF_8));
	}
}
