/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.lenovo.webkit.utils;

public class SpeedTest {
}
