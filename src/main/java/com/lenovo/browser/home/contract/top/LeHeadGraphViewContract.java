package com.lenovo.browser.home.contract.top;

import android.view.View;

/**
 * The head graph (weather and activity picture) inside the top view.
 */
public class LeHeadGraphViewContract {
    public interface TopView {
    }

    public interface HeadGraphView {
        View getView();

        void setHeight(int height);

        void setTransformRatio(float ratio);
    }
}
