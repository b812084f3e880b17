// Stand-in for the second web engine's (a renderer's) API, com.melsaro.webkit: a plain stand-in that lets the
// web-view layer run; the system WebView is the engine that runs here.
package com.melsaro.webkit;

import java.util.ArrayList;
import java.util.List;

/** A copy of a web view's history. */
public class WebBackForwardList {
    private final List<WebHistoryItem> mItems;
    private final int mCurrentIndex;

    public WebBackForwardList(List<WebHistoryItem> items, int currentIndex) {
        mItems = new ArrayList<WebHistoryItem>(items);
        mCurrentIndex = currentIndex;
    }

    public WebHistoryItem getCurrentItem() {
        return mCurrentIndex < 0 ? null : mItems.get(mCurrentIndex);
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public WebHistoryItem getItemAtIndex(int index) {
        return index < 0 || index >= mItems.size() ? null : mItems.get(index);
    }

    public int getSize() {
        return mItems.size();
    }
}
