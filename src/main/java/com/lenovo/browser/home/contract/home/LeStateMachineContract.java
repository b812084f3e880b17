package com.lenovo.browser.home.contract.home;

/**
 * The old home view's state machine and the layout it pushes to the home view.
 */
public class LeStateMachineContract {
    public interface HomeView {
        void setHomeState(int distance);

        void setPageScroll(int oldState, int newState);

        void setTopTransform(float ratio, int offset);

        void setAdViewMarginTop(int marginTop);

        void setSitePanelViewMarginTop(int marginTop);

        void setSitePanelViewTransformRatio(float ratio);

        void setNewsListViewMarginTop(int marginTop);

        void setNewsListViewTransformRatio(float ratio);

        void setNavigationPanelViewMarginTop(int marginTop);

        void setNavigationPanelViewHeight(int height);

        void setMainPageMarginTop(int marginTop);

        void setMainPageTransformRatio(float ratio);

        void setHeadGraphViewHeight(int height);

        void setHeadGraphViewTransformRatio(float ratio);
    }

    public interface StateMachine {
        int getCurrentState();

        void changeState(int state);

        void setStateAnimated(int dy, boolean pulling);

        void onScrollProgress(float progress);

        void onDragProgress(float progress);

        void onTargetStateSet(int state);

        void finishTransition();

        void resetTransition();
    }
}
