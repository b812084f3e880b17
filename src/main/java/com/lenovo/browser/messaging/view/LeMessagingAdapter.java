/*
 * Feeds a RecyclerView with one swipe-to-delete row per message, plus a single footer at the end.
 * getItemCount adds one for the footer and getItemViewType marks the last position as the footer.
 * onCreateViewHolder builds either a LeMessagingViewHolder or a footer holder. Row events are
 * relayed to the MessagingView set through setMessagingCallback, which is read when an event
 * fires, so it may be set after the holders exist.
 */
package com.lenovo.browser.messaging.view;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.browser.messaging.model.LeMessageListModel;
import com.lenovo.browser.messaging.model.LeMessageModel;
import unnamed.MessagingListContract;

public class LeMessagingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_COMMENT = 1;
    private static final int VIEW_TYPE_FOOTER  = 2;

    private MessagingListContract.MessagingView   messagingCallback;
    private LeMessageListModel messageList;

    public void setMessagingCallback(MessagingListContract.MessagingView callback) {
        messagingCallback = callback;
    }

    public void setMessageList(LeMessageListModel set) {
        this.messageList = set;
    }

    @Override
    public int getItemCount() {
        // Starts at 1 for the footer, so an unset list yields just the footer, and 3 messages
        // yield 4 items.
        int count = 1;
        if (messageList != null) {
            count += messageList.getMessages().size();
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer; with 3 messages, positions 0 to 2 are rows and 3
        // is the footer.
        return position == getItemCount() - 1 ? VIEW_TYPE_FOOTER : VIEW_TYPE_COMMENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders need no binding; for message rows the adapter position is used directly
        // as the list index, which works because the footer comes last.
        if (holder instanceof LeMessagingViewHolder) {
            LeMessageModel iterator =
                    messageList.getMessages().get(position);
            ((LeMessagingViewHolder) holder).bindMessage(iterator);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_COMMENT:
                SwipeToDeleteView view = new SwipeToDeleteView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The listener reads messagingCallback when the event fires, not when the row is
                // built.
                return new LeMessagingViewHolder(view, new LeMessagingViewHolder.OperationListener() {
                    @Override
                    public void onItemClick(int position, LeMessageModel message) {
                        if (messagingCallback != null) {
                            messagingCallback.onItemClick(position, message);
                        }
                    }

                    @Override
                    public void onContentAttached(SwipeToDeleteView contentView) {
                        if (messagingCallback != null) {
                            messagingCallback.onItemSwipeOpened(contentView);
                        }
                    }

                    @Override
                    public void onItemLongClick(int position, LeMessageModel message) {
                        // A long-click report from the holder is forwarded as a removal request.
                        if (messagingCallback != null) {
                            messagingCallback.onItemRemove(position, message);
                        }
                    }
                });
        }

        // Reached only when the switch did not return, that is, for the footer or an unknown type;
        // an unknown type yields null.
        if (viewType == VIEW_TYPE_FOOTER) {
            MessagingFooterView footer = new MessagingFooterView(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new LeMessagingFooterViewHolder(footer);
        }

        return null;
    }
}
