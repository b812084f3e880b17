/*
 * Declares a video event namespace holding an empty nested listener interface.
 */
package com.lenovo.browser.video;

public interface VideoEvents {
	public interface EventListener {
	}
}
