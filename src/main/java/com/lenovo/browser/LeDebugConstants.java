/*
 * Declares an empty class, with no fields or methods to use.
 */
package com.lenovo.browser;

public class LeDebugConstants
{
}
