/*
 * Holds extra account attributes as strings, including flag-like values such as half, enabled and
 * verified. LenovoIDApi.getPhoneAreaCode receives one from LenovoIdServerApi.getUserExtraInfo and
 * reads its errorString and areacode.
 */
package com.lenovo.lsf.lenovoid;

public final class UserExtraInfo {
	private String uid;
	private String thirdPartyName;
	private String half;
	private String userName;
	private String aliasName;
	private String enabled;
	private String verified;
	private String aliasVerified;
	private String hasSafeQuestions;
	private String realNameAuthenticated;
	private String aliasRealNameAuthenticated;
	private String errorString;
	private String areacode;
	private String appkey;
	
	public final String getAppkey() {
		return appkey;
	}
	
	public final void setAppkey(String appkey) {
		this.appkey = appkey;
	}
	
	public final String getThirdPartyName() {
		return thirdPartyName;
	}
	
	public final void setUid(String uid) {
		this.uid = uid;
	}
	
	public final String getHalf() {
		return this.half;
	}
	
	public final void setThirdPartyName(String thirdPartyName) {
		this.thirdPartyName = thirdPartyName;
	}
	
	public final String getUserName() {
		return this.userName;
	}
	
	public final void setHalf(String half) {
		this.half = half;
	}
	
	/**
	 * On success getPhoneAreaCode caches this as userName#areacode under areacode2 and later
	 * splits on '#': a cached u1#86 for current user u1 returns 86 with no server call.
	 */
	public final String getAreacode() {
		return this.areacode;
	}
	
	public final void setUserName(String userName) {
		this.userName = userName;
	}
	
	/**
	 * getPhoneAreaCode treats a null or empty value as success; any other value is returned to its
	 * caller in place of the area code.
	 */
	public final String getErrorString() {
		return this.errorString;
	}
	
	public final void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}
	
	public final void setEnabled(String enabled) {
		this.enabled = enabled;
	}
	
	public final void setVerified(String verified) {
		this.verified = verified;
	}
	
	public final void setHasSafeQuestions(String hasSafeQuestions) {
		this.hasSafeQuestions = hasSafeQuestions;
	}
	
	public final void setRealNameAuthenticated(String realNameAuthenticated) {
		this.realNameAuthenticated = realNameAuthenticated;
	}
	
	public final void setAreacode(String areacode) {
		this.areacode = areacode;
	}
	
	public final void setErrorString(String errorString) {
		this.errorString = errorString;
	}
	
	/**
	 * Each string is quoted, so a null field prints as 'null'; the half field appears under the
	 * label isHalf.
	 */
	public final String toString() {
		return "UserExtraInfo{" + "uid='" + uid + '\'' + ", thirdPartyName='" + thirdPartyName +
				'\'' + ", isHalf='" + half + '\'' + ", userName='" + userName + '\'' +
				", aliasName='" + aliasName + '\'' + ", enabled='" + enabled + '\'' +
				", verified='" + verified + '\'' + ", aliasVerified='" + aliasVerified + '\'' +
				", hasSafeQuestions='" + hasSafeQuestions + '\'' +
				", realNameAuthenticated='" + realNameAuthenticated + '\'' +
				", aliasRealNameAuthenticated='" + aliasRealNameAuthenticated + '\'' +
				", errorString='" + errorString + '\'' + ", areacode='" + areacode + '\'' +
				", appkey='" + appkey + '\'' + '}';
	}
}
