/*
 * Names the value kinds a primitive setting can hold.
 */
package com.lenovo.browser.core;

public enum LePrimitiveType {
	BOOLEAN, INTEGER, LONG, STRING, FLOAT;
}
