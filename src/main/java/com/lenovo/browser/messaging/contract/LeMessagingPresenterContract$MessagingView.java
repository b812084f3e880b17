/*
 * View side of the presenter contract: it shows a whole message list, or updates a range of
 * inserted or removed rows.
 */
package com.lenovo.browser.messaging.contract;

import com.lenovo.browser.messaging.model.LeMessageListModel;

public interface LeMessagingPresenterContract$MessagingView {
    void showMessages(LeMessageListModel messageList);

    void notifyItemsInserted(LeMessageListModel messageList, int positionStart, int itemCount);

    void notifyItemsRemoved(LeMessageListModel messageList, int positionStart, int itemCount);
}
