/*
 * Operations a messaging presenter offers: registering count listeners, attaching and detaching
 * one view, refreshing from the store and the network, opening a clicked message, and marking,
 * removing or clearing messages. Each operation that changes the list also keeps the attached view
 * and the stored copy in step with it.
 */
package com.lenovo.browser.messaging.contract;

import com.lenovo.browser.messaging.model.LeMessageListModel;
import com.lenovo.browser.messaging.model.LeMessageModel;

public interface LeMessagingPresenterContract$MessagingPresenter {
    void addListener(LeMessagingPresenterContract$MessagingListener listener);

    void removeListener(LeMessagingPresenterContract$MessagingListener listener);

    void attachView(LeMessagingPresenterContract$MessagingView view);

    void setMessageList(LeMessageListModel messageList);

    void refresh();

    void onClickMessage(int position, LeMessageModel messageModel);

    int getUnreadCount();

    void markAllAsRead();

    void detach();

    void markAsRead(int position, LeMessageModel messageModel);
    void removeItem(int position, LeMessageModel messageModel);
    void clearAll();
}
