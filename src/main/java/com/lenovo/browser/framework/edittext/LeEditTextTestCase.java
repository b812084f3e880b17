/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.lenovo.browser.framework.edittext;

public class LeEditTextTestCase {
	
}
