/*
 * Holds one asset's file name, its path from the www directory such as /js/app.js, and the
 * 32-character MD5 hex of its bytes.
 */
package cn.com.torlario.tamperproof.vo;

/**
 * 单个 web 文件：名称、相对 www 目录的路径、校验值
 */
public class AdmWebResourceInfo {
	private String resName;
	private String resFullname;
	private String resHash;

	public void setResName(String resName) {
		this.resName = resName;
	}

	public void setResFullname(String resFullname) {
		this.resFullname = resFullname;
	}

	public void setResHash(String resHash) {
		this.resHash = resHash;
	}
}
