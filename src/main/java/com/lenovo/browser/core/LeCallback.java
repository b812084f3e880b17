/*
 * Single-method callback that hands an untyped result object to its receiver.
 */
package com.lenovo.browser.core;

public interface LeCallback {

	public void onCallback(Object object);

}
