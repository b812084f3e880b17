package com.lenovo.browser.home.contract.left;

import android.view.View;

/**
 * The news list inside the left screen, and the left screen as the news list sees it.
 */
public class LeNewsListViewContract {
    public interface LeftView {
        void onNewsListActivated();
    }

    public interface NewsListView {
        View getView();

        void setLeftViewInterface(LeftView view);

        void setTransformRatio(float ratio);
    }
}
