package com.lenovo.browser.fireworks;

/**
 * Maps a feed item's type to the card that shows it.
 */
public class LeFireworksUtils {
    public static final int CARD_JOKE = 0;
    public static final int CARD_NEWS = 1;
    public static final int CARD_IMAGE = 2;
    public static final int CARD_VIDEO = 3;
    // View type of rows whose type no card shows; 5 is the adapter's divider
    public static final int VIEW_OTHER = 4;

    /** The card kind LeCardGroup builds for the type, or -1 when no card shows it. */
    public static int getCardType(String type) {
        if ("funny".equals(type)) {
            return CARD_JOKE;
        } else if ("news".equals(type)) {
            return CARD_NEWS;
        } else if ("image".equals(type)) {
            return CARD_IMAGE;
        } else if ("video".equals(type)) {
            return CARD_VIDEO;
        }
        return -1;
    }

    /** The list row's view type, 0..4, so rows are only recycled for the same card kind. */
    public static int getViewType(String type) {
        int cardType = getCardType(type);
        return cardType >= 0 ? cardType : VIEW_OTHER;
    }
}
