/*
 * Declares a public class with no members, so it holds no state.
 */
package com.lenovo.browser.core.ui;

public class LeSlideController {
}
