/*
 * Declares two nested interfaces. HomeView exposes a home View and takes pixel margins, float
 * ratios, a news-list listener, a toolbar presenter and a simplified flag, and it offers
 * visibility queries and a reset. NewsListListener receives a NewsContainerView when the news list
 * changes.
 */
package unnamed;

import android.view.View;

import com.lenovo.browser.home.left.newslist.view.NewsContainerView;

public class HomeViewLayout {
    public interface HomeView {
        View getHomeView();

        void setAdViewMarginTop(int pixel);

        void setSitePanelViewMarginTop(int pixel);

        void setSitePanelViewTransformRatio(float ratio);

        void setNewsListViewMarginTop(int pixel);

        void setNewsListViewTransformRatio(float ratio);

        void setHomeViewInterface(NewsListListener homeViewInterface);

        void setToolBarPresenter(ToolBarCallbacks.ToolBarPresenter presenter);

        void setNewsListViewSimplified(boolean simplified);

        boolean isNewsListVisible();

        boolean isAdVisible();

        void resetLayout();
    }
    public interface NewsListListener {
        void onNewsListChanged(NewsContainerView containerView);
    }
}
