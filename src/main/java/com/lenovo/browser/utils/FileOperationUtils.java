/*
 * Declares a utility class with no fields or methods.
 */
package com.lenovo.browser.utils;

public class FileOperationUtils {
}
