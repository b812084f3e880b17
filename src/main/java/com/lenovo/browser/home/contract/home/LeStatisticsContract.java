package com.lenovo.browser.home.contract.home;

/**
 * Statistics of the old home view: time spent in each state and the news list's visibility.
 */
public class LeStatisticsContract {
    public interface Presenter {
        void onStart();

        void recordScroll(int previousState, int currentState);

        void recordVisibility(boolean visible);
    }
}
