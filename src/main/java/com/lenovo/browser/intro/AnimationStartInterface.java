/*
 * Marker interface with no methods, implemented by the intro page content views.
 */
package com.lenovo.browser.intro;

public interface AnimationStartInterface {
}
