package com.lenovo.lsf.account.model;

/**
 * The account's data as the server tells it: user id, registration location, whether the
 * account is verified, and the safe e-mail or phone bound to it.
 */
public class UserInfo {
	private String userId;
	private String location;
	private boolean verified;
	private BindAccountInfo bindAccount;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public BindAccountInfo getBindAccount() {
		return bindAccount;
	}

	public void setBindAccount(BindAccountInfo bindAccount) {
		this.bindAccount = bindAccount;
	}

	@Override
	public String toString() {
		return "userId = " + userId + " , location = " + location + " , verified = " + verified
				+ " , bindAccount = " + bindAccount;
	}
}
