/*
 * Formats the 16-byte digest as two lowercase hex digits per byte, masking with 0xff so negative
 * bytes print as 80 to ff, which gives 32 characters.
 */
package cn.com.torlario.util.file;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件内容的 MD5 校验值（32 位小写十六进制）
 */
public class FileMD5Hash {

	public static String getMD5String(byte[] bytes) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
