/*
 * Declares no fields or methods, so an instance holds no state.
 */
package com.lenovo.browser.home.right.main;

public class HomePlaceholder {

}
