/*
 * Declares the listener for tab-screen user actions, namely edit mode, tab clicks, drags, moves,
 * and adding or removing selected tabs.
 */
package com.lenovo.browser.home.left.newslist.view.tab;

public class TabSelectionEvents {
    /**
     * Every method except the mode changes receives the tab's name.
     */
    public interface TabSelectionEventListener {
        void onEnterEditionMode();
        void onClickTab(String text);
        void onMove(String text, int fromPosition, int toPosition);
        void onExitEditionMode();
        void onStartDrag(String text);
        void onRemoveSelectedTab(String text);
        void onAddSelectedTab(String text);

    }
}
