package com.lenovo.browser.home.contract.top;

import android.view.View;

/**
 * The navigation panel (search box and scan button) inside the top view.
 */
public class LeNavigationPanelViewContract {
    public interface TopView {
    }

    public interface NavigationPanelView {
        View getView();

        void applyScrollOffset(float blendRatio, int offsetY);

        void setHeight(int height);

        void setMarginTop(int top);
    }
}
