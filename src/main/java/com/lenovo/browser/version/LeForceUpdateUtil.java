/*
 * Declares an empty public class with no fields or methods.
 */
package com.lenovo.browser.version;

public class LeForceUpdateUtil {

}
