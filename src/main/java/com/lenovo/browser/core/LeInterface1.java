package com.lenovo.browser.core;

/**
 * General callback taking an untyped payload.
 */
public interface LeInterface1 {

	public void onCallback(Object object);

}
