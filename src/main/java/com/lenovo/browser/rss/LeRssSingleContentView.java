/*
 * Shows one RSS item full screen in a pooled web view, with a loading placeholder over the page
 * area and a toolbar along the bottom. onMeasure and onLayout stack the web view and placeholder
 * from topOffset down to the toolbar. The chrome client cross-fades the page in once loading
 * passes 90 percent, the title arrives or the page finishes, but only after attach, and injects a
 * night script in dark theme. FeatureCallback attaches, detaches and finally recycles the web view
 * as the panel is shown, detached and exited, leaving webView null, which most code checks before
 * use.
 */
package com.lenovo.browser.rss;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.data.LeFileHelper;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.explornic.LeJsCallbacker;
import unnamed.ControlCenterPanel;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.video.LeVideoManager;
import com.lenovo.browser.video.LeVideoManagerLegacy;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientAbstractListener;
import com.lenovo.webkit.LeWebViewPool;
import com.lenovo.webkit.basic.ModuleJudger;

public class LeRssSingleContentView extends LeFrameViewGroup {
    LeRssSingleContentView.LeSingleRssToolbar toolbar;
    LeWebView webView;
    /**
     * Set once this view reaches a window; the chrome client reveals the page and injects the
     * night script only while it is true, so load callbacks that arrive earlier change nothing.
     */
    boolean attached;
    TextView loadingView;
    Handler handler;
    /**
     * Vertical offset for the web view and loading view; onMeasure also takes it off the web
     * view's height so the page still ends at the toolbar.
     */
    private int topOffset;
    String url;
    /**
     * True after a layout pass and cleared again on detach.
     */
    private boolean laidOut;

    protected LeRssSingleContentView() {
        super(null);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The toolbar is checked for null here, although onMeasure and onLayout read it without a
        // check and so need it set before the first measure.
        if(this.toolbar != null) {
            this.toolbar.onThemeChanged();
        }

        LeTheme.setFeatureWallpaper(this);
    }

    final void showWebView() {
        // Runs only while the web view is missing or not yet visible, so the repeated calls from
        // the progress, title and page-finish callbacks do nothing once the page is shown.
        if(this.webView == null || this.webView.getVisibility() != View.VISIBLE) {
            if(this.loadingView != null) {
                // The placeholder is set to GONE at once and given a 200 ms fade-out; GONE rather
                // than INVISIBLE also stops the delayed fade-in from onAttachedToWindow bringing
                // it back.
                this.loadingView.setVisibility(View.GONE);
                AlphaAnimation outAnimation = new AlphaAnimation(1.0F, 0.0F);
                outAnimation.setDuration(200L);
                outAnimation.setInterpolator(new DecelerateInterpolator());
                this.loadingView.startAnimation(outAnimation);
            }

            if(this.webView != null) {
                // The web view fades in over 300 ms, slightly longer than the placeholder's
                // fade-out.
                this.webView.setVisibility(View.VISIBLE);
                AlphaAnimation inAnimation = new AlphaAnimation(0.0F, 1.0F);
                inAnimation.setDuration(300L);
                inAnimation.setInterpolator(new DecelerateInterpolator());
                this.webView.startAnimation(inAnimation);
            }
        }

    }

    /**
     * Builds a 200 ms fade-in for the loading placeholder; the listener makes the view VISIBLE
     * only if it is still INVISIBLE when the animation ends, so a placeholder already hidden by
     * showWebView stays GONE.
     */
    final Animation createFadeInAnimation() {
        AlphaAnimation inAnimation = new AlphaAnimation(0.0F, 1.0F);
        inAnimation.setDuration(200L);
        inAnimation.setInterpolator(new DecelerateInterpolator());
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(LeRssSingleContentView.this.loadingView != null && LeRssSingleContentView.this.loadingView.getVisibility() == View.INVISIBLE) {
                    LeRssSingleContentView.this.loadingView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return inAnimation;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        (new Handler()).postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                // Fires 400 ms after attach on a Handler bound to the current thread's looper; the
                // placeholder fades in only if it is still INVISIBLE, so a page revealed within
                // those 400 ms never shows it.
                if(LeRssSingleContentView.this.loadingView != null && LeRssSingleContentView.this.loadingView.getVisibility() == View.INVISIBLE) {
                    LeRssSingleContentView.this.loadingView.startAnimation(LeRssSingleContentView.this.createFadeInAnimation());
                }

            }
        }, 400L);
        this.attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only laidOut is reset on detach; attached keeps its value.
        this.laidOut = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The toolbar sits at the bottom: with a 1920 px view and a 144 px toolbar its top is
        // 1776, while the web view and placeholder both start at topOffset.
        int top = this.getMeasuredHeight() - this.toolbar.getMeasuredHeight();
        ViewUtils.layoutAt(this.webView, 0, this.topOffset);
        ViewUtils.layoutAt(this.loadingView, 0, this.topOffset);
        ViewUtils.layoutAt(this.toolbar, 0, top);
        this.laidOut = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(width, height);
        ViewUtils.measureView(this.toolbar, width, height);
        // With height 1920, toolbar 144 and topOffset 100 the web view gets 1676 px; the
        // placeholder is measured as height minus the toolbar only, 1776 px, without taking off
        // topOffset.
        int webHeight = height - this.toolbar.getMeasuredHeight() - this.topOffset;
        ViewUtils.measureView(this.webView, width, webHeight);
        ViewUtils.measureView(this.loadingView, width, height - this.toolbar.getMeasuredHeight());
    }

    /**
     * The base toolbar constructor registers the toolbar itself as each button's click listener,
     * so this onClick override is the one called and routes back, refresh and share to this view's
     * web view instead of LeRssManager; the no-picture button matches no branch here.
     */
    class LeSingleRssToolbar extends LeRssToolBar implements View.OnClickListener {
        protected LeSingleRssToolbar() {
            super(null);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
        }

        @Override
        public void onClick(View v) {
            if(v.equals(this.backButton)) {
                LeControlCenter.getInstance().backFullScreen();
            } else if(v.equals(this.refreshButton)) {
                if(LeRssSingleContentView.this.webView != null) {
                    LeRssSingleContentView.this.webView.reload();
                }
            } else if(v.equals(this.shareButton) && !ChannelUtils.isFastDoubleClick()) {
                String title = LeRssSingleContentView.this.webView.getCurrTitle();
                String url = LeRssSingleContentView.this.webView.getCurrUrl();
                LeShareManager.getInstance().share(title, url, LeRssSingleContentView.this.webView);
            }

        }
    }

    /**
     * Ties the web view to the control-center panel: onShow attaches it 50 ms later on the UI
     * thread, onDetach detaches it, and onExit stops loading and then recycles it; isFullScreen
     * always reports true.
     */
    class FeatureCallback extends ControlCenterPanel.PlaybackControlsAdapter {
        @Override
        public void onExit(View decorView) {
            if(LeRssSingleContentView.this.webView != null) {
                LeRssSingleContentView.this.webView.stopLoading();
            }

            // With no handler the web view is only stopped, never recycled or cleared.
            if(LeRssSingleContentView.this.handler != null) {
                // Give the page a moment to stop before returning the web view to the pool.
                LeRssSingleContentView.this.handler.postDelayed(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        if(LeRssSingleContentView.this.webView != null) {
                            try {
                                // After recycling, the field is set to null so later callbacks and
                                // runnables skip the web view; if recycleWebView throws, the field
                                // keeps its value and only an error is logged.
                                LeWebViewPool.getInstance().recycleWebView(LeRssSingleContentView.this.webView);
                                LeRssSingleContentView.this.webView = null;
                            } catch (Exception e) {
                                Logger.error("releaseExploreView error in LeRssSingleContentView");
                            }
                        }

                    }
                }, 1000L);
            }

        }

        @Override
        public boolean isFullScreen() {
            return true;
        }

        @Override
        public void onDetach() {
            if(LeRssSingleContentView.this.webView != null) {
                LeRssSingleContentView.this.webView.dettach();
            }

        }

        @Override
        public void onShow(View view) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    if(LeRssSingleContentView.this.webView != null) {
                        LeRssSingleContentView.this.webView.attach();
                    }

                }
            }, 50L);
        }
    }

    class NewsWebChromeClient extends LeWebViewAndChromeClientAbstractListener {
        /**
         * Night-mode script read from the js/night.js asset on first use and kept for later
         * injections by this client.
         */
        String nightModeScript;

        protected NewsWebChromeClient() {
        }

        @Override
        public boolean onJsPrompt(LeWebView view, String url, String message, String defaultValue, LeJsPromptResult result) {
            // Only prompts whose parsed event type is 3 or 6 go to LeJsCallbacker; any other
            // prompt, or one it does not handle, is cancelled and still reported as handled, so
            // the page never gets a native prompt dialog.
            LeJsCallbacker.WebpageEvent eventData = LeJsCallbacker.WebpageEvent.parse(message);
            if(eventData.type == 3 || eventData.type == 6) {
                boolean handled = this.handleJsPrompt(view, message, result);
                if(handled) {
                    return true;
                }
            }

            result.cancel();
            return true;
        }

        boolean handleJsPrompt(LeWebView view, String message, LeJsPromptResult result) {
            return LeJsCallbacker.getInstance().mapToWebpageEvent(view, message, result);
        }

        @Override
        public void onProgressChange(LeWebView view, int progress) {
            // Reveal once more than 90 percent has loaded: progress 91 shows the page, 90 does
            // not; later title and page-finish callbacks find it shown and only re-inject the
            // night script.
            if(LeRssSingleContentView.this.attached && progress > 90) {
                LeRssSingleContentView.this.showWebView();
                this.applyNightMode(view);
            }

        }

        private void applyNightMode(LeWebView view) {
            LeThemeManager themeManager = LeThemeManager.getInstance();
            if(themeManager.isDarkTheme()) {
                if(this.nightModeScript == null) {
                    this.nightModeScript = LeFileHelper.readAsset(view.getContext(), "js/night.js");
                }

                // Injected through a javascript: URL each time a reveal callback fires in dark
                // theme, so one page load can run the script several times.
                view.loadUrl("javascript:" + this.nightModeScript);
            }

        }

        @Override
        public void onReceivedTitle(LeWebView view, String title) {
            if(LeRssSingleContentView.this.attached) {
                LeRssSingleContentView.this.showWebView();
                this.applyNightMode(view);
            }

        }

        @Override
        public void onPageFinish(LeWebView view, String url) {
            super.onPageFinish(view, url);
            if(LeRssSingleContentView.this.attached) {
                LeRssSingleContentView.this.showWebView();
                this.applyNightMode(view);
            }

        }

        @Override
        public boolean onShowCustomView(View view, final LeIHook callback) {
            // The full-screen video player comes from LeVideoManager when ModuleJudger picks
            // Mercury and from LeVideoManagerLegacy otherwise; on hide, only the legacy player is
            // exited here.
            return ModuleJudger.getInstance().useMercury()?LeVideoManager.getInstance().showFullscreenVideoPlayer(view, callback):LeVideoManagerLegacy.getInstance().showFullscreenVideoPlayer(view, callback);
        }

        @Override
        public void onHideCustomView() {
            if(!ModuleJudger.getInstance().useMercury()) {
                LeVideoManagerLegacy.getInstance().exitFullscreenVideoPlayer();
            }

        }
    }

    class WebpageEventListener implements LeJsCallbacker.WebpageEventListener {
        @Override
        public String onWebpageEvent(LeWebView view, int event, String data) {
            // Event 3 leaves full screen through the RSS bridger and event 6 reloads the web view
            // if one is present; every event, known or not, returns an empty string.
            switch(event) {
                case 3:
                    LeRssManager.getInstance().getBridger().backFullScreen2();
                    break;
                case 6:
                    if(LeRssSingleContentView.this.webView != null) {
                        LeRssSingleContentView.this.webView.reload();
                    }
            }

            return "";
        }
    }

    class LoadUrlRunnable extends SafeRunnable {
        @Override
        public void runSafely() {
            // Loads the stored url only while a web view exists and has a parent, so it does
            // nothing once the web view is recycled or before it is added.
            if(LeRssSingleContentView.this.webView != null && LeRssSingleContentView.this.webView.getParent() != null) {
                LeRssSingleContentView.this.webView.loadUrl(LeRssSingleContentView.this.url);
            }

        }
    }
}
