/*
 * Data holder for one app found by the app-store search. LeSearchAppTask creates one per JSON
 * result entry and fills it through the setters. Callers read the values back through the getters
 * or the public fields.
 */
package com.lenovo.browser.appstore;

public class LeSearchAppInfo {

	public String key;
	public String description;
	/**
	 * Boxed Long, so it stays null until setSize runs; the parser sets it from the "s" JSON value
	 * with getLong.
	 */
	public Long size;
	public String packageName;
	public String iconUrl;
	public String scheme;
	/**
	 * Kept as text because the parser reads the "vc" value with getString, not as a number.
	 */
	public String versionCode;
	
	public String detailUrl;
	/**
	 * Filled from the "hqt" JSON value; stays 0 when never set.
	 */
	public int hotness;
	public String downloadUrl;
	public int type;
	
	public String getDetailUrl() {
		return detailUrl;
	}

	public void setHotness(int hotness) {
		this.hotness = hotness;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getSize() {
		return size;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}
	
	public void setScheme(String scheme) {
		this.scheme = scheme;
	}
}
