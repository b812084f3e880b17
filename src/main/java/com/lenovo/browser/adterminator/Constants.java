/*
 * Declares an empty final class with no members.
 */
package com.lenovo.browser.adterminator;

public final class Constants {
}
