/*
 * Holds a bound account's name and status as plain strings, plus a one-line text form of both.
 */
package com.lenovo.lsf.account.model;

public class BindAccountInfo {
	private String bindName;
	private String status;

	public String getBindName() {
		return bindName;
	}

	public String getStatus() {
		return status;
	}

	public void setBindName(String bindName) {
		this.bindName = bindName;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// Produces text such as "bindName = a , bindStatus = b"; a null field appears as the text
		// null.
		StringBuffer buffer = new StringBuffer();
		buffer.append("bindName = ").append(getBindName())
				.append(" , bindStatus = ").append(getStatus());
		return buffer.toString();
	}

}
