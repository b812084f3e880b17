package com.lenovo.browser.home.contract.home;

/**
 * What the toolbar, the grid and the news list ask of the old home view: its screen and state,
 * auto scroll and scroll locking.
 */
public class LeHomeViewControlContract {
    public interface HomeView {
        int getCurrentScreen();

        int getCurrentState();

        void scrollToScreen(int state);

        void onScreenChanged();

        void resetState();

        void lockScroll();

        void unlockScroll();

        void startAutoScroll();

        void stopAutoScroll();

        boolean isAutoScrolling();

        int getAutoScrollTime();
    }
}
