package com.lenovo.lsf.lenovoid;

/**
 * defines the return value of this SDK's getStatus() <br>
 * <p>
 * ONLINE : login status online <br>
 * OFFLINE : login status offline, but not null
 */
public enum LOGIN_STATUS {
	
	/**
	 * login status online
	 */
	ONLINE(1),
	
	/**
	 * login status offline
	 */
	OFFLINE(2);
	
	/**
	 * Numeric code read back through value(): ONLINE is 1 and OFFLINE is 2. These are not the same
	 * as the LENOVOUSER_* string constants in LenovoIDApi, which swap the digits.
	 */
	private int code = 0;
	
	private LOGIN_STATUS(int code) {
		this.code = code;
	}
	
	/**
	 *  get status int
	 * @return
	 */
	public final int value() {
		return this.code;
	}
}
