/*
 * Mutable profile holder for avatar bitmap, gender, alias, and first and last name, plus an error
 * code whose presence marks failure.
 */
package com.lenovo.lsf.lenovoid;

import android.graphics.Bitmap;

public class UkiInfo {
	private Bitmap avatar;
	private String gender;
	private String alias;
	private String errorcode;

	public String getAlias() {
		return alias;
	}

	public Bitmap getAvatar() {
		return avatar;
	}

	public String getErrorcode() {
		return errorcode;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getGender() {
		return gender;
	}

	public String getLastName() {
		return lastName;
	}

	/**
	 * Success means errorcode is null; any non-null value, even an empty string, makes this return
	 * false.
	 */
	public boolean isSuccess() {
		return errorcode == null;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setAvatar(Bitmap avatar) {
		this.avatar = avatar;
	}

	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * Declared below the methods, but Java field order does not matter here; both start as null.
	 */
	private String firstName;
	private String lastName;
	
	/**
	 * The avatar prints through Bitmap's own toString, not its pixel data.
	 */
	@Override
    public String toString() {
        return "UkiInfo{" +
                "avatar=" + avatar +
                ", gender='" + gender + '\'' +
                ", alias='" + alias + '\'' +
                ", errorcode='" + errorcode + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                '}';
    }
}
