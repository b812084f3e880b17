package com.lenovo.browser.home.contract.home;

import android.view.View;

/**
 * The left screen (site panel, ad and news list) as the old home view lays it out.
 */
public class LeLeftViewContract {
    public interface HomeView {
    }

    public interface LeftView {
        View getView();

        void setHomeViewInterface(HomeView homeView);

        void setAdViewMarginTop(int marginTop);

        void setSitePanelViewMarginTop(int marginTop);

        void setSitePanelViewTransformRatio(float ratio);

        void setNewsListViewMarginTop(int marginTop);

        void setNewsListViewTransformRatio(float ratio);

        void setNewsListViewSimplified(boolean simplified);
    }
}
