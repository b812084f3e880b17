/*
 * Callbacks a message list widget makes to its owner: binding a comment row view, and reporting a
 * message as read by id or as seen by position.
 */
package com.lenovo.browser.messaging.contract;

import com.lenovo.browser.messaging.model.LeMessageModel;
import com.lenovo.browser.messaging.view.CommentItemView;

public interface LeListViewContract$MessagingView {
    void bindItemView(CommentItemView itemView);

    void showMessageRead(int id, LeMessageModel messageModel);

    void showMessageSeen(int position, LeMessageModel messageModel);
}
