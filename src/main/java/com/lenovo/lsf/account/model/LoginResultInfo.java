/*
 * Carries the string fields of a login result. Each field is stored and returned exactly as given,
 * with no checks, conversion or defaults, so every getter returns null until its setter has run.
 */
package com.lenovo.lsf.account.model;

public class LoginResultInfo {
	private String profileUrl;
	private String resultData;
	private String screenName;
	private String tgtData;
	/**
	 * Kept as a String rather than a number, so callers that need a numeric value must parse it
	 * themselves.
	 */
	private String ttl;
	private String userId;
	private String username;

	public String getProfileUrl() {
		return profileUrl;
	}

	public String getResultData() {
		return resultData;
	}

	public String getScreenName() {
		return screenName;
	}

	public String getTgtData() {
		return tgtData;
	}

	public String getTtl() {
		return ttl;
	}

	public String getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public void setProfileUrl(String profileUrl) {
		this.profileUrl = profileUrl;
	}

	public void setResultData(String resultData) {
		this.resultData = resultData;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void setTgtData(String tgtData) {
		this.tgtData = tgtData;
	}

	public void setTtl(String ttl) {
		this.ttl = ttl;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
