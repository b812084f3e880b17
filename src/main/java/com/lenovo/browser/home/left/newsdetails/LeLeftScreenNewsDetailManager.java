/*
 * Manages the full-screen news detail screen as a singleton. showNewsDetailView creates the
 * container view and the pager adapter on first use, and later reuses them. It replaces the pages
 * with a single fragment for the item and hands the container to LeControlCenter, together with a
 * controls adapter. The adapter's callbacks decide back handling, attach and detach the current
 * page's web view, and restore the status bar on exit. Most queries find the current fragment
 * through the pager's current item. onRelease clears the static instance and the pages.
 */
package com.lenovo.browser.home.left.newsdetails;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.net.LeNetStatus;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.video.MeVideoManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import unnamed.ControlCenterPanel;

public class LeLeftScreenNewsDetailManager extends LeBasicManager {

    /**
     * Set back to null in onRelease, so the next getInstance builds a new manager.
     */
    public static LeLeftScreenNewsDetailManager sInstance;

    /**
     * Null until showNewsDetailView first runs. hideEditCommentView, setCommentCount,
     * showEditCommentView and isImageModel(null) use it without a check, so they must only be
     * called after that.
     */
    private NewsDetailContainerView mContentView;
    private LeLeftScreenNewsContentPageAdapter mContentPageAdapter;

    LeLeftScreenNewsDetailManager() {
    }

    /**
     * Runs when the full-screen view exits. It refreshes the status bar colour, hides the comment
     * editor with keyboard unregistering, and shows the status bar again.
     */
    private void beforeBackFull() {
        StatusBarHelper.refreshStatusBarColor();
        getInstance().hideEditCommentView(true);
        LeControlCenter.getInstance().showStatusBar();
    }

    public static LeLeftScreenNewsDetailManager getInstance() {
        if (sInstance == null) {
            synchronized (LeLeftScreenNewsDetailManager.class) {
                if (sInstance == null) {
                    sInstance = new LeLeftScreenNewsDetailManager();
                }
            }
        }
        return sInstance;
    }

    public void enableCommentButton() {
        if (mContentView != null) {
            mContentView.enableCommentButton();
        }
    }

    /**
     * Returns null when there is no container, when the current position has no fragment, or when
     * that fragment has no detail view.
     */
    public LeWebView getCurrWebView() {
        if (mContentView != null) {
            int pos = mContentView.getViewPager().getCurrentItem();
            LeLeftScreenNewsContentPageFragment fragment = mContentPageAdapter.getFragment(pos);
            if (fragment == null) return null;
            return fragment.getWebView();
        }
        return null;
    }

    public LeLeftScreenNewsContentPageFragment getCurrentFragment() {
        if (mContentView != null) {
            int pos = mContentView.getViewPager().getCurrentItem();
            return mContentPageAdapter.getFragment(pos);
        }
        return null;
    }

    /**
     * Takes the "id" query parameter and URL-decodes it as UTF-8. Returns null when there are no
     * params or no id; an empty id is returned without decoding.
     */
    public String getIdInUrl(String url) {
        Map<String, String> params = StringHelper.parseUrlParams(url);
        String id = null;
        if (params != null) {
            id = params.get("id");
            if (!TextUtils.isEmpty(id)) {
                try {
                    id = URLDecoder.decode(id, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return id;
    }

    public void hideEditCommentView(boolean unRegisterKeyBoard) {
        mContentView.hideEditComment(unRegisterKeyBoard);
    }

    /**
     * With an item, the check is whether its source contains the fixed marker text. With null, it
     * falls back to the container's current item, and returns false when there is no container.
     */
    public boolean isAdModel(NewsItem newsItem) {
        if (newsItem != null) {
            return newsItem.getSourceValue().contains("广告");
        } else {
            if (mContentView == null) {
                return false;
            }
            return mContentView.isAdModel();
        }
    }

    /**
     * Defaults to true, meaning back is allowed, when there is no container or no current
     * fragment. shouldBlockBack uses the inverse.
     */
    public boolean isCanGoBackOnImage() {
        boolean becomeToHomeScreen = true;
        if (mContentView != null) {
            int pos = mContentView.getViewPager().getCurrentItem();
            LeLeftScreenNewsContentPageFragment fragment = mContentPageAdapter.getFragment(pos);
            if (fragment != null) {
                becomeToHomeScreen = fragment.canGoBack();
            }
        }

        return becomeToHomeScreen;
    }

    public boolean isImageModel(NewsItem newsItem) {
        if (newsItem != null) {
            return newsItem.getCardType() == 3;
        } else {
            return mContentView.isImageNews();
        }
    }

    public boolean isWebVideoFull() {
        if (mContentView != null) {
            int pos = mContentView.getViewPager().getCurrentItem();
            LeLeftScreenNewsContentPageFragment fragment = mContentPageAdapter.getFragment(pos);
            if (fragment == null) return false;
            return fragment.isVideoFullscreen();
        }
        return false;
    }

    /**
     * Starts the download through the download manager, then asks the media player to relocate.
     */
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
        LeDownloadManager.getInstance().download(url, null, userAgent, contentDisposition, mimetype, contentLength, null, true);
        MeVideoManager.getInstance().relocateMediaPlayer();
    }

    /**
     * Releases the pages before the references are dropped, so that fragments are not left
     * attached to the adapter.
     */
    @Override
    protected boolean onRelease() {
        sInstance = null;
        if (mContentPageAdapter != null) {
            mContentPageAdapter.clearPages();
            mContentPageAdapter = null;
        }

        if (mContentView != null) {
            mContentView = null;
        }
        return true;
    }

    /**
     * Clears the pages but keeps the container and the adapter for reuse.
     */
    public void reset() {
        if (mContentPageAdapter != null) {
            mContentPageAdapter.clearPages();
        }
    }

    public void resetCanGoBackStatus() {
        if (mContentView != null) {
            int pos = mContentView.getViewPager().getCurrentItem();
            LeLeftScreenNewsContentPageFragment fragment = mContentPageAdapter.getFragment(pos);
            if (fragment != null) {
                fragment.resetBackStatus();
            }
        }
    }

    public void setCommentCount(String commentCount) {
        mContentView.setCommentCount(commentCount);
    }

    /**
     * Has an effect only on KitKat or later. Image news, a custom theme or the night theme each
     * set the light-mode flag to true.
     */
    public void setStatusBarIcon(boolean isImageNews) {
        if (StatusBarHelper.isKitKatOrLater()) {
            boolean isLightMode = isImageNews;
            if (LeThemeManager.getInstance().isCustomTheme() ||
                    LeThemeManager.getInstance().isNightTheme()) {
                isLightMode = true;
            }
            StatusBarHelper.setStatusBarIconColor(LeMainActivity.currentActivity,
                    isLightMode);
        }
    }

    /**
     * When the item has no title, the current web view's title is used. Nothing is shared if the
     * URL or the title is still null.
     */
    public void share(NewsItem newsItem) {
        if (newsItem == null) return;

        String url = newsItem.getUrlValue();

        String title = newsItem.getTitleValue();

        if (TextUtils.isEmpty(title)) {
            LeWebView webView = getCurrWebView();
            if (webView != null) {
                title = webView.getCurrTitle();
            }
        }

        if (url != null && title != null) {
            LeShareManager.getInstance().share(title, url, getCurrWebView());
        }
    }

    /**
     * Skips the download when offline; a request with no earlier one goes ahead. A repeat of the same
     * URL is allowed only 1500 ms or more after the last one.
     */
    public boolean shouldDownload(Context context, String url, String lastUrl, long lastTime, long nowTime) {
        if (!LeNetStatus.isConnected(context)) return false;
        if (lastUrl == null) return true;

        // Example: the same URL last requested at 10000 ms and again at 11499 ms gives 1499, so
        // the download is refused; at 11500 ms it goes ahead. A different URL always goes ahead.
        return !url.equals(lastUrl) || (nowTime - lastTime) >= 1500;
    }

    public void showComments() {
        // Runs the page's own JavaScript function in the current web view to scroll to the
        // comments.
        LeJsInvoker.injectJsContent(getInstance().getCurrWebView(), "window.gtb.goToComment()", false);
    }

    public void showEditCommentView(String shareUrl, Integer contentType) {
        mContentView.showEditComment(shareUrl, contentType);
    }

    /**
     * Does nothing for null. On a repeat call, the existing container is given the new item and
     * relaid out, and is not rebuilt.
     */
    public void showNewsDetailView(NewsItem newsItem) {
        if (newsItem == null) return;

        if (mContentView == null) {
            mContentView = new NewsDetailContainerView(sContext, newsItem);
            mContentPageAdapter = new LeLeftScreenNewsContentPageAdapter(LeControlCenter.getInstance().getFragmentManager());
            mContentView.getViewPager().setAdapter(mContentPageAdapter);
        } else {
            mContentView.updateNewsItem(newsItem);
            mContentView.requestLayout();
        }
        // Clearing before adding means the pager always holds exactly one page, for this item.
        mContentPageAdapter.clearPages();
        mContentPageAdapter.addNewsItem(newsItem);

        ControlCenterPanel.PlaybackControlsAdapter adapter = new ControlCenterPanel.PlaybackControlsAdapter() {
            @Override
            public int onSwipeOffset(boolean ltr, int size) {
                return super.onSwipeOffset(ltr, size);
            }

            @Override
            public void onExit(View view) {
                beforeBackFull();
            }

            @Override
            public boolean isLocked() {
                return false;
            }

            @Override
            public boolean shouldBlockBack(boolean isSwipeBack) {
                // Back is blocked while the current page reports that it cannot go back.
                return !isCanGoBackOnImage();
            }

            @Override
            public void onDetach() {
                LeWebView webView = getCurrWebView();
                if (webView != null) {
                    webView.dettach();
                }
            }

            // Claims the back key for a fullscreen video. Otherwise it claims it only when the web
            // view can go back and is ready, the screen was not opened by a third party, and the
            // item has no video card.
            @Override
            public boolean handlesBack() {
                LeWebView webView = getCurrWebView();
                if (webView != null) {
                    if (isWebVideoFull()) {
                        return true;
                    }

                    if (!webView.canGoBack() || !webView.isReady()) {
                        return false;
                    }

                    boolean is3rdInvoke = LeControlCenter.getInstance().get3rdInvokeFlag();
                    if (is3rdInvoke) {
                        return false;
                    }
                    if (newsItem.getVideoCard() != null) {
                        return false;
                    } else {
                        return true;
                    }
                }
                return false;
            }

            // The order matters. Fullscreen is exited first, then web history is tried. A web view
            // that is not ready stops the back here; only a ready web view falls through to the
            // default back, which closes the panel.
            @Override
            public void onBack() {
                LeWebView webView = getCurrWebView();
                if (webView == null) {
                    return;
                }
                if (isWebVideoFull()) {
                    webView.exitFullscreen();
                    return;
                }
                if (webView.goBack()) {
                    return;
                }
                if (!webView.isReady()) {
                    return;
                }

                super.onBack();
            }

            // Releases a landscape lock so the detail screen can rotate freely. The web view is
            // attached after a 50 ms post, not right away.
            @Override
            public void onShown() {
                if (LeBasicContainer.sBasicActivity != null && DeviceUtils.isLandscape(LeBasicContainer.sBasicActivity)) {
                    ApkUtils.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }

                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        LeWebView webView = getCurrWebView();
                        if (webView != null) {
                            webView.attach();
                        }
                    }
                }, 50);
            }

            @Override
            public void onReset() {
                resetCanGoBackStatus();
            }
        };

        LeControlCenter.getInstance().showFullScreen(mContentView, adapter, true, null);
        // Always starts on the first page, which is the only one after the clear and add above.
        mContentView.getViewPager().setCurrentItem(0);
    }

    /**
     * Called from the fragment when a video enters or leaves fullscreen.
     */
    public void switchToolBar(boolean isToolBarShow) {
        if (mContentView != null) {
            mContentView.setToolBarVisible(isToolBarShow);
        }
    }

}
