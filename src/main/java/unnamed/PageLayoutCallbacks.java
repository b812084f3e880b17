/*
 * Declares a page controller that reports the current page and sets the page (optionally
 * animated), the ratio and the offset. It also declares a listener for position, transform and
 * page changes. That listener's setters match, by name and parameter type, those of
 * HomeViewLayout.HomeView and HeadGraphLayout.HeadGraphView, plus the main-page setters.
 */
package unnamed;

// 页面布局回调类
public class PageLayoutCallbacks {
    public interface PageController {
        int getCurrentPage();

        void setPage(int index);
        void setPageAnimated(int index, boolean isAnimation);
        void setRatio(float ratio);
        void setOffset(int offset);
        void setOffsetRatio(float ratio);
    }

    public interface PageScrollListener {
        void onPositionChanged(int position, int offset);
        void onTransformChanged(float transformRatio, int offset);
        void onPageChanged(int currentPage);
        void setAdViewMarginTop(int pixel);
        void setSitePanelViewMarginTop(int pixel);
        void setSitePanelViewTransformRatio(float ratio);
        void setNewsListViewMarginTop(int pixel);
        void setNewsListViewTransformRatio(float ratio);
        void setNavigationPanelViewMarginTop(int pixel);
        void setNavigationPanelViewHeight(int pixel);
        void setMainPageTransformRatio(float ratio);
        void setMainPageMarginTop(int pixel);
        void setHeadGraphViewHeight(int pixel);
        void setHeadGraphViewTransformRatio(float ratio);
    }
}
