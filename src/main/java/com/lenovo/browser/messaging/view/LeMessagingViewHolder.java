/*
 * Holds one SwipeToDeleteView row and turns its click, swipe-open and delete events into
 * OperationListener calls, each carrying the row's adapter position and the bound message. The
 * listener passes the message as it was last bound, so bindMessage must run before the events are
 * meaningful. Rebinding a recycled row updates both the field and the view.
 */
package com.lenovo.browser.messaging.view;

import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.browser.messaging.model.LeMessageModel;

public class LeMessagingViewHolder extends RecyclerView.ViewHolder {
    private SwipeToDeleteView contentView;
    private LeMessageModel message;

    public LeMessagingViewHolder(final SwipeToDeleteView itemView,
                                 final OperationListener listener) {
        super(itemView);
        this.contentView = itemView;

        contentView.setOperationListener(new SwipeToDeleteView.OperationListener() {

            @Override
            public void onCommentClick() {
                if (listener != null) {
                    // The position is read at click time, so it reflects moves made since binding;
                    // RecyclerView returns NO_POSITION (-1) while the row is pending a layout
                    // change.
                    listener.onItemClick(getAdapterPosition(), message);
                }
            }

            @Override
            public void onSwipeOpened(SwipeToDeleteView contentView) {
                if (listener != null) {
                    listener.onContentAttached(contentView);
                }
            }

            @Override
            public void onDeleteClick() {
                if (listener != null) {
                    // A delete tap is reported through onItemLongClick, and the adapter forwards
                    // that as a removal.
                    listener.onItemLongClick(getAdapterPosition(), message);
                }
            }
        });
    }

    public void bindMessage(LeMessageModel message) {
        this.message = message;
        contentView.bindComment(message);
    }

    /**
     * Implemented by the adapter; when the listener is null, none of the three events is reported.
     */
    public interface OperationListener {
        void onItemClick(int position, LeMessageModel message);

        void onContentAttached(SwipeToDeleteView contentView);

        void onItemLongClick(int position, LeMessageModel message);
    }
}
