/*
 * Callback through which a presenter reports its newly recounted message count.
 */
package com.lenovo.browser.messaging.contract;

public interface LeMessagingPresenterContract$MessagingListener {
    void onUnreadCountChanged(int unreadCount);
}
