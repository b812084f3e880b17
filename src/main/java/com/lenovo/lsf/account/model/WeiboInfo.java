/*
 * Holds an id, screen name and profile image URL as strings, plus a one-line text form of all
 * three.
 */
package com.lenovo.lsf.account.model;

public class WeiboInfo {
	private String id;
	private String scrrenName;
	/**
	 * The explicit null matches the default the other fields get, so all three start unset.
	 */
	private String profileImageUrl = null;

	public String getId() {
		return id;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public String getScrrenName() {
		return scrrenName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	public void setScrrenName(String scrrenName) {
		this.scrrenName = scrrenName;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("ID : ").append(id).append("  scrrenName : ")
				.append(scrrenName).append("  profileImageUrl : ")
				.append(profileImageUrl);
		return buffer.toString();
	}
}
