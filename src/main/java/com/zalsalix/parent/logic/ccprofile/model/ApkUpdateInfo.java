/*
 * Carries the latest version record fetched from the server; ApkUpdateNewVersion shows rem as the
 * dialog message and opens url when the user chooses to update.
 */
package com.zalsalix.parent.logic.ccprofile.model;

/**
 * 服务器上的最新版本信息
 */
public class ApkUpdateInfo {

	/**
	 * Held as text, not a number, so any numeric comparison must parse it first.
	 */
	private String versionCode;
	private String versionName;
	private String applicationLabel;
	private String url;
	private String rem;
	private String createDate;

	public String getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public void setApplicationLabel(String applicationLabel) {
		this.applicationLabel = applicationLabel;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getRem() {
		return rem;
	}
	public void setRem(String rem) {
		this.rem = rem;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
