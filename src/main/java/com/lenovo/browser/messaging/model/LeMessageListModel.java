/*
 * Holds the in-memory message list and derives counts and the highest id from it. Unread counts
 * use the read flag, while unseen counts use the seen flag. The presenter changes the list
 * returned by getMessages directly.
 */
package com.lenovo.browser.messaging.model;

import java.util.ArrayList;

public class LeMessageListModel {
    private ArrayList<LeMessageModel> messages = new ArrayList<>();

    public int getUnreadCount() {
        int count = 0;
        for (LeMessageModel message : messages) {
            if (!message.isRead2()) {
                count++;
            }
        }
        return count;
    }

    public int getUnseenCount() {
        int count = 0;
        for (LeMessageModel message : messages) {
            if (!message.isSeen()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the field itself, so callers add, remove and clear through it.
     */
    public ArrayList<LeMessageModel> getMessages() {
        return messages;
    }

    /**
     * Position counts unread messages only. With [read, A unread, read, B unread], position 1
     * gives B, while 2 or a negative position gives null.
     */
    public LeMessageModel getUnreadMessage(int position) {
        int unreadIndex = 0;
        for (LeMessageModel message : messages) {
            if (!message.isRead2()) {
                if (unreadIndex == position) {
                    return message;
                }
                unreadIndex++;
            }
        }
        return null;
    }

    /**
     * Sets only the seen flag, so getUnreadCount stays unchanged.
     */
    public void markAllRead() {
        for (LeMessageModel message : messages) {
            message.setSeen(true);
        }
    }

    /**
     * Ids 5, 12 and 9 give 12; an empty list gives 0.
     */
    public int getMaxCommentId() {
        if (null == messages) return 0;
        int latestId = 0;
        for (LeMessageModel message : messages) {
            if (message.getCommentId() > latestId) {
                latestId = message.getCommentId();
            }
        }
        return latestId;
    }
}
