/*
 * Plain holder that wraps the MessagingFooterView shown as the last row of the message list; it
 * binds no data.
 */
package com.lenovo.browser.messaging.view;

import androidx.recyclerview.widget.RecyclerView;

public class LeMessagingFooterViewHolder extends RecyclerView.ViewHolder {
    public LeMessagingFooterViewHolder(MessagingFooterView itemView) {
        super(itemView);
    }
}
