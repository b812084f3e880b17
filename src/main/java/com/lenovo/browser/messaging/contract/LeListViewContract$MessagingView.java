package com.lenovo.browser.messaging.contract;

import com.lenovo.browser.messaging.model.LeMessageModel;
import com.lenovo.browser.messaging.view.LeMessagingItemView;

/**
 * Callbacks the list widget makes back into the messaging view for binding and read/seen changes.
 */
public interface LeListViewContract$MessagingView {
    void bindItemView(LeMessagingItemView itemView);

    void showMessageRead(int id, LeMessageModel messageModel);

    void showMessageSeen(int position, LeMessageModel messageModel);
}
