/*
 * Empty holder class that groups the list view contract interfaces.
 */
package com.lenovo.browser.messaging.contract;

public class LeListViewContract {
}
