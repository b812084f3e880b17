/*
 * Pairs an app key with a callback URL string; both fields start null and are stored exactly as
 * set.
 */
package com.lenovo.lsf.account.model;

public class ThirdPartyInfo {
	private String appkey;
	private String callbackurl;

	public String getAppkey() {
		return appkey;
	}

	public String getCallbackurl() {
		return callbackurl;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setCallbackurl(String callbackurl) {
		this.callbackurl = callbackurl;
	}
}
