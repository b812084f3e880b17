/*
 * Unchecked exception holding only a message, so callers need not declare it.
 */
package com.lenovo.browser.core;

public class LeCoreException extends RuntimeException {

	public LeCoreException(String msg) {
		super(msg);
	}

}
