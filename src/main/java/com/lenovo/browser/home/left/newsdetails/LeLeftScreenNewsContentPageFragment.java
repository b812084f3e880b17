/*
 * Hosts one NewsDetailView for a news item inside a FrameLayout that it creates itself.
 * newInstance packs the item's fields into the arguments. onCreateView reads them once, clears
 * them, configures the detail view and starts loading. A listener set before the view exists is
 * stored and applied when the view is built. For non-ad items there is a random chance of adding a
 * hot-search strip at the bottom. The detail view shows or hides that strip through the
 * bottom-view listener.
 */
package com.lenovo.browser.home.left.newsdetails;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.webkit.LeWebView;

import java.util.Random;

public class LeLeftScreenNewsContentPageFragment extends Fragment {
    private LeHotSearchView hotSearchView;
    /**
     * Applied to the detail view once, in onCreateView, and then cleared.
     */
    private String pendingJsonData;
    private FrameLayout container;

    /**
     * Handed to the detail view. Both methods do nothing unless the random hot-search strip was
     * created, and they only change the visibility when it differs from the current state.
     */
    private PageBottomViewListener bottomViewListener = new PageBottomViewListener() {
        @Override
        public void showBottomView() {
            if(container!=null && hotSearchView !=null){
                if(!hotSearchView.isContentVisible()){
                    hotSearchView.setContentVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void hideBottomView() {
            if(container!=null && hotSearchView !=null){
                if(hotSearchView.isContentVisible()){
                    hotSearchView.setContentVisibility(View.GONE);
                }
            }
        }
    };

    public interface PageBottomViewListener {
        public void showBottomView();

        public void hideBottomView();
    }

    private NewsDetailView detailView;
    /**
     * Holds a listener only while the detail view does not exist yet.
     */
    private NewsDetailView.NewsDetailListener detailListener;

    /**
     * For an "ad" item that has a video card, the card's source URL is used when it is non-empty;
     * otherwise the item's URL is used. A card type of 3 sets is_image.
     */
    public static final LeLeftScreenNewsContentPageFragment newInstance(NewsItem newsItem) {
        LeLeftScreenNewsContentPageFragment f = new LeLeftScreenNewsContentPageFragment();
        Bundle bundle = new Bundle();

        String somePath = "";
        if (newsItem.getTypeValue().equals("ad") && newsItem.getVideoCard() != null) {
            somePath = newsItem.getVideoCard().getSourceUrl();
        }

        bundle.putString("news_model_url", TextUtils.isEmpty(somePath) ? newsItem.getUrlValue() : somePath);
        bundle.putString("news_model_id", newsItem.getContentId());
        bundle.putBoolean("is_image", newsItem.getCardType() == 3);
        bundle.putString("news_category", newsItem.getCategoryValue());
        bundle.putString("type", newsItem.getTypeValue());
        bundle.putString("adtype", newsItem.getSourceValue());
        bundle.putString("detail_link", newsItem.getDetailReportLinkValue());
        bundle.putString("title", newsItem.getTitleValue());

        f.setArguments(bundle);
        return f;
    }

    public LeWebView getWebView() {
        if (detailView == null) return null;
        return detailView.getWebView();
    }

    /**
     * If the view exists, the listener goes straight to it; otherwise it is kept until
     * onCreateView.
     */
    public void setNewsDetailListener(NewsDetailView.NewsDetailListener detailListener) {
        if (detailView != null) {
            detailView.setNewsDetailListener(detailListener);
        } else {
            this.detailListener = detailListener;
        }
    }

    /**
     * Returns true when there is no detail view; otherwise it reports whether comments are
     * enabled.
     */
    public boolean canGoBack() {
        if (detailView == null) return true;
        return detailView.isCommentsEnabled();
    }

    public void resetBackStatus() {
        if (detailView == null) return;
        detailView.resetCommentsEnabled();
    }

    /**
     * Returns false when there is no detail view, so a destroyed page never counts as fullscreen.
     */
    public boolean isVideoFullscreen() {
        if (detailView != null) {
            return detailView.isFullscreen();
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are cleared after first use. A fragment recreated from saved state
        // therefore finds an empty bundle and returns no view.
        if (savedInstanceState != null && getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle != null && bundle.isEmpty()) {
                return null;
            }
        }

        this.container = new FrameLayout(getContext());
        boolean isImageNews = getArguments().getBoolean("is_image");
        detailView = new NewsDetailView(inflater.getContext(), isImageNews);
        // Applies any listener stored before the view existed; this may be null.
        detailView.setNewsDetailListener(this.detailListener);
        detailView.setBottomViewListener(bottomViewListener);
        String url = getArguments().getString("news_model_url");
        String newsId = getArguments().getString("news_model_id");
        String category = getArguments().getString("news_category");
        String type = getArguments().getString("type");
        String adType = getArguments().getString("adtype");
        String detailLink = getArguments().getString("detail_link");

        getArguments().getString("title");

        // Every value is read before this point. Later reads of the arguments get defaults, and
        // the restore check above depends on the bundle being empty.
        getArguments().clear();

        detailView.setCategory(category);
        detailView.setType(type);
        detailView.setAdType(adType);
        detailView.setUrl(url);
        detailView.setCustomShowListener(new NewsDetailView.CustomShowListener() {
            @Override
            public void onFullscreenChanged(boolean isFullscreen) {
                // Hides the manager's toolbar while the video is fullscreen and shows it again on
                // exit.
                LeLeftScreenNewsDetailManager.getInstance().switchToolBar(!isFullscreen);
            }
        });

        // detailLink was read before the clear above.
        detailView.setDetailLink(detailLink);

        // Image news gets "&isApp=true" appended. For example, "...?id=5" becomes
        // "...?id=5&isApp=true". The detail view was already given the URL without this suffix.
        if (isImageNews) {
            url = url + "&isApp=true";
        }

        detailView.loadNews(url, newsId);


        // Data that arrived before the view existed is applied after loading starts, and then
        // dropped.
        if (pendingJsonData != null) {
            detailView.setJsonData(pendingJsonData);
            pendingJsonData = null;
        }

        // In any theme other than dark, the status bar is painted white.
        if (!LeThemeManager.getInstance().isDarkTheme()) {
            StatusBarHelper.applyStatusBarColor(Color.parseColor("#ffffff"));
        }
        this.container.addView(detailView);

        // nextInt(10) yields 0 to 9. Of these, 0, 3, 6 and 9 pass the test "% 3 == 0", so the
        // strip appears about 4 times in 10, and never for ads.
        Random r = new Random();
        boolean isShowView = r.nextInt(10) % 3 == 0;
        if (!TextUtils.equals(type, "ad") && isShowView) {
            hotSearchView = new LeHotSearchView(getContext(), this.container);
            // The strip is full width and 70dp high, pinned to the bottom of the container over
            // the detail view.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(getContext(), 70));
            params.gravity = Gravity.BOTTOM;
            hotSearchView.addToParent(params);
        }
        return this.container;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Destroys the detail view and drops it. After this, getWebView returns null, canGoBack
        // returns true and isVideoFullscreen returns false.
        if (detailView != null) {
            detailView.destroy();
            detailView = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
