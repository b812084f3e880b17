package com.lenovo.browser.home.right.main;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;

/**
 * The main page (speed-dial) view that LeMainPageManager creates: the scrolling grid of home items,
 * with LeMainPageBridger handling the taps on its tiles.
 */
public class MainPageLayout extends FrameLayout {
    private final HomeItemListener mainPageListener = new LeMainPageBridger();
    private HomePageScrollContainer scrollContainer;

    public MainPageLayout(Context context) {
        super(context);
    }

    /** Shows the given items; the list stays the grid's model, so refresh() shows its changes. */
    public void loadItems(List<HomeItem> items) {
        removeAllViews();
        scrollContainer = new HomePageScrollContainer(getContext(), items);
        addView(scrollContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void refresh() {
        if (scrollContainer != null) {
            scrollContainer.refreshGrid();
        }
    }

    /** Leaves the grid's edit mode; true when it was in edit mode. */
    public boolean exitEditionMode(boolean exitAll) {
        return scrollContainer != null && scrollContainer.tryScrollGrid(exitAll);
    }

    public HomeItemListener getMainPageListener() {
        return mainPageListener;
    }
}
