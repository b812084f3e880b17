/*
 * Interface for a message list widget: it exposes its Android view, takes the list model and a
 * callback target, and receives notices of inserted and removed row ranges.
 */
package com.lenovo.browser.messaging.contract;

import android.view.View;

import com.lenovo.browser.messaging.model.LeMessageListModel;

public interface LeListViewContract$ListView {
    View getView();

    void notifyItemsInserted(int positionStart, int itemCount);

    void notifyItemsRemoved(int positionStart, int itemCount);

    void setMessageList(LeMessageListModel messageList);

    void setMessagingView(LeListViewContract$MessagingView listener);
}
