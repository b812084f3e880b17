package com.lenovo.browser.home.contract.home;

import android.view.View;

/**
 * The top of the old home view: the head graph over the navigation panel.
 */
public class LeTopViewContract {
    public interface HomeView {
    }

    public interface TopView {
        View getView();

        void applyScrollOffset(float scrollRatio, int height);

        void setHeadGraphViewHeight(int height);

        void setHeadGraphViewTransformRatio(float ratio);

        void setNavigationPanelViewHeight(int height);

        void setNavigationPanelViewMarginTop(int marginTop);
    }
}
