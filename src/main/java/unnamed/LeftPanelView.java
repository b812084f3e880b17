/*
 * Left home-page panel that places a site panel of tab-bar height above a news container. The
 * constructor builds the news channel model and one loader per channel, creates the container from
 * them and opens it. The home layout then drives the panel through setters for margins, transform
 * ratios and simplified mode. onMeasure gives the container the height left below the home news
 * margin, and collapsing resets the container and notifies the home listener and the toolbar
 * presenter.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.contract.left.LeSitePanelViewContract$LeftView;
import com.lenovo.browser.home.contract.left.LeSitePanelViewContract$SitePanelView;
import com.lenovo.browser.home.left.hotsite.view.LeSitePanelView;
import com.lenovo.browser.home.left.newslist.model.ChannelItem;
import com.lenovo.browser.home.left.newslist.model.TabModel;
import com.lenovo.browser.home.left.newslist.view.NewsContainerView;
import com.lenovo.browser.home.view.HomeView;
import com.lenovo.browser.theme.LeThemeManager;

import java.util.HashMap;

public class LeftPanelView extends FrameLayout implements HomeViewLayout.HomeView,
        LeftPanelCallbacks.LeftViewListener, LeSitePanelViewContract$LeftView, ThemeListener {
    private HashMap<String, NewsListContract.Presenter> newsItemMap;
    private LeftPanelCallbacks.LeftPanel newsListInterface;
    private NewsContainerView newsListView;
    private LeSitePanelViewContract$SitePanelView sitePanelView;
    private HomeViewLayout.NewsListListener homeViewListener;
    private int newsMarginTop;
    private TabModel newsModel;
    private ToolBarCallbacks.ToolBarPresenter toolBarPresenter;
    /**
     * Set while the news list counts as expanded: isNewsListVisible reports it, and
     * collapseNewsList acts only when it is true.
     */
    private boolean newsExpanded = false;
    private float newsTransformRatio;
    /**
     * Returned by isAdVisible; while it is false, initViews adds the news container as a child of
     * this view.
     */
    private volatile boolean newsListReady = false;

    /**
     * initViews must run first because it creates newsListView, which applyTheme then themes.
     */
    public LeftPanelView(Context context) {
        super(context);
        initViews();
        initPlaceholder();
        applyTheme();
    }

    private void initViews() {
        sitePanelView = new LeSitePanelView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, HomeView.tabBarHeight);
        sitePanelView.setLeftView(this);
        this.addView(sitePanelView.getView(), params);
        // The model and the channel map must exist before the container is built, because both are
        // passed to its constructor.
        loadNewsModel();
        newsListView = new NewsContainerView(getContext(), newsModel, newsItemMap);
        if (!newsListReady) {
            // Height is set in onMeasure
            FrameLayout.LayoutParams newsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0);
            this.addView(newsListView, newsParams);
            // The container also serves as the LeftPanel interface and is registered with the home
            // manager so that it can be controlled from outside.
            newsListInterface = newsListView;
            LeHomeManager.getInstance().setNewsListViewControlInterface(newsListView);
        }
        newsListInterface.setLeftViewInterface(this);
        newsListInterface.onOpen();
    }

    private void initPlaceholder() {
    }

    /**
     * Restores the saved tabs over the defaults, then maps each channel name to a new
     * NewsListLoader, selected tabs first. If a name appears in both lists, the unselected entry's
     * loader replaces the earlier one, because HashMap.put overwrites.
     */
    private void loadNewsModel() {
        newsModel = new TabModel();
        newsModel.initDefaults();
        newsModel.restoreFromStore();
        newsItemMap = new HashMap<String, NewsListContract.Presenter>();
        for (ChannelItem channel : newsModel.getSelectedTabs()) {
            NewsListLoader newsItem = new NewsListLoader(channel.getName(), channel.getChannelId());
            newsItemMap.put(channel.getName(), newsItem);
        }
        for (ChannelItem channel : newsModel.getUnselectedTabs()) {
            NewsListLoader newsItem = new NewsListLoader(channel.getName(), channel.getChannelId());
            newsItemMap.put(channel.getName(), newsItem);
        }
    }

    private void applyTheme() {
        if (newsListView != null) {
            newsListView.onThemeChanged();
        }
    }

    /**
     * Notifies the home listener first, then hides the container, resets its transform to 0 and
     * hides the toolbar. A second call does nothing until the flag is set again.
     */
    private void collapseNewsList() {
        if (newsExpanded) {
            newsExpanded = false;
            if (homeViewListener != null) {
                homeViewListener.onNewsListChanged(newsListView);
            }
            newsListView.setVisibility(View.INVISIBLE);
            newsListView.setTransformRatio(0.0f);
            if (toolBarPresenter != null) {
                toolBarPresenter.onHide();
            }
        }
    }

    @Override
    public View getHomeView() {
        return this;
    }

    @Override
    public boolean isAdVisible() {
        return newsListReady;
    }

    @Override
    public boolean isNewsListVisible() {
        return newsExpanded;
    }

    @Override
    public void resetLayout() {
        collapseNewsList();
    }

    @Override
    public boolean isAdViewVisible() {
        return isAdVisible();
    }

    public NewsTabDataManager.TabDataSource getTabModel() {
        return newsModel;
    }

    /**
     * The news list fills whatever height is left below HomeView.newsMarginTop. For example, a
     * parent of 1920 px with a margin of 300 px gives the list 1620 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int adHeight = HomeView.newsMarginTop;
        int newsHeight = parentHeight - adHeight;

        // The height is written only when the container is this view's child, and before
        // super.onMeasure so that the children are measured with it.
        if (newsListView.getParent() == this) {
            FrameLayout.LayoutParams newsParams = (FrameLayout.LayoutParams) newsListView.getLayoutParams();
            newsParams.height = newsHeight;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setAdViewMarginTop(int marginTop) {
    }

    @Override
    public void setHomeViewInterface(HomeViewLayout.NewsListListener callbacks) {
        homeViewListener = callbacks;
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public void setNewsListViewMarginTop(int marginTop) {
        newsMarginTop = marginTop;
        if (newsListView != null && newsListView.getParent() == this) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) newsListView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = marginTop;
                newsListView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void setNewsListViewSimplified(boolean simplified) {
        if (newsListInterface != null) {
            newsListInterface.getLeftView().setVisibility(simplified ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setNewsListViewTransformRatio(float ratio) {
        newsTransformRatio = ratio;

        if (newsListInterface != null) {
            newsListInterface.setTransformRatio(newsTransformRatio);
        }
    }

    @Override
    public void setSitePanelViewMarginTop(int marginTop) {
        if (sitePanelView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sitePanelView.getView().getLayoutParams();
            if (layoutParams != null) {
                int scrollViewPortTop = 0;
                if (LeThemeManager.getInstance().isCustomTheme() && marginTop < HomeView.pagerMarginTop + HomeView.titleBarHeight) {
                    scrollViewPortTop = HomeView.pagerMarginTop + HomeView.titleBarHeight - marginTop;
                    marginTop = HomeView.pagerMarginTop + HomeView.titleBarHeight;
                }
                layoutParams.topMargin = marginTop;
                layoutParams.height = HomeView.tabBarHeight - scrollViewPortTop;
                sitePanelView.getView().setLayoutParams(layoutParams);
                sitePanelView.getView().scrollTo(0, scrollViewPortTop);
            }
        }
    }

    @Override
    public void setSitePanelViewTransformRatio(float ratio) {
        if (sitePanelView != null) {
            sitePanelView.setTransformRatio(ratio);
        }
    }

    @Override
    public void setToolBarPresenter(ToolBarCallbacks.ToolBarPresenter presenter) {
        toolBarPresenter = presenter;
    }
}
