/*
 * Empty holder class that groups the title bar contract interfaces.
 */
package com.lenovo.browser.messaging.contract;

public class LeTitleBarContract {
}
