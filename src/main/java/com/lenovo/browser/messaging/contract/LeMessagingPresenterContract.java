/*
 * Empty holder class that groups the messaging presenter contract interfaces.
 */
package com.lenovo.browser.messaging.contract;

public class LeMessagingPresenterContract {
}
