package com.lenovo.browser.home.contract.home;

import android.view.View;

/**
 * The right screen (the speed-dial main page) as the old home view lays it out.
 */
public class LeRightViewContract {
    public interface HomeView {
    }

    public interface RightView {
        View getView();

        void setMainPageMarginTop(int marginTop);

        void setMainPageTransformRatio(float ratio);
    }
}
