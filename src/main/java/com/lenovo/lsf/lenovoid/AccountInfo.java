/*
 * Mutable result holder for account queries; LenovoIDApi.getUserId fills either userId or
 * errorMessage, never both, so callers should test errorMessage first.
 */
package com.lenovo.lsf.lenovoid;

public class AccountInfo {
	
	private String userId = null;
	private boolean binded = false;
	private String phoneNumber = null;
	/**
	 * Unlike the other fields it has no initializer, but Java's default still makes it start as
	 * false.
	 */
	private boolean verified;
	private String errorMessage = null;
	
	public String getErrorMessage() {
		return errorMessage;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public String getUserId() {
		return userId;
	}
	public boolean isBinded() {
		return binded;
	}
	public boolean isVerified() {
		return verified;
	}
	public void setBinded(boolean binded) {
		this.binded = binded;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setVerified(boolean verified) {
		this.verified = verified;
	}
}
