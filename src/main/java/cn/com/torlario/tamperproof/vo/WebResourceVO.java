/*
 * Carries app id, resource major number, version name and code, plus the per-file entries;
 * WebAssetFinder fills it, setting the list last.
 */
package cn.com.torlario.tamperproof.vo;

import java.util.List;

/**
 * 防篡改校验请求：应用信息及各文件的校验值
 */
public class WebResourceVO {
	private String appId;
	private int appMajor;
	private String appVersion;
	private int appVersionCode;
	/**
	 * Keeps the given list itself, so later additions to it show here.
	 */
	private List<AdmWebResourceInfo> list;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppMajor(int appMajor) {
		this.appMajor = appMajor;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public void setList(List<AdmWebResourceInfo> list) {
		this.list = list;
	}
}
