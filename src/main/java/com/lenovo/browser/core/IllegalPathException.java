package com.lenovo.browser.core;

/**
 * A path that cannot be used as asked, such as a file standing where a folder must be.
 */
public class IllegalPathException extends LeCoreException {

	public IllegalPathException(String msg) {
		super(msg);
	}

}
