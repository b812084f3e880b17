/*
 * Full-screen detail page for a video ad item, built in a layout with a content area and a toolbar
 * area. show3 converts the VideoInfo to a NewsItem, switches the system bars to their light style,
 * adds the page to its parent and sets the static isShowing flag. initView then adds a
 * NewsDetailView that loads the item's URL. It also adds a toolbar whose back, share and praise
 * actions call control-center, share and tracking code. onRemove returns the bars to the dark
 * style and clears the flag.
 */
package com.lenovo.browser.videohome.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.home.left.newsdetails.NewsDetailView;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.home.view.LeBaseView;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.videohome.bean.VideoInfo;
import com.lenovo.webkit.LeWebView;

import com.lenovo.browser.core.net.LeNetStatus;
import unnamed.VideoModuleTracker;

public class LeSmallAdDetails extends LeBaseView {
    /**
     * Static, so it is shared by every instance; set in show3 and cleared in onRemove.
     */
    public static boolean isShowing = false;
    private Activity activity;
    private NewsItem newsItem;
    private VideoInfo videoInfo;

    private NewsDetailView newsDetailView;
    private NewsDetailToolbar detailBarView;
    private FrameLayout detailInfoContainer;
    private FrameLayout barsContainer;

    public LeSmallAdDetails(Activity activity, ViewGroup parent) {
        super(activity, parent, R.layout.frg_short_video_details);
        this.activity = activity;
        applyTheme();
    }

    // darkBars为true时去掉浅色状态栏/导航栏样式
    private void setImmersive(boolean darkBars) {
        // The light status bar flag exists from API M; below that the bars are left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            int ui = window.getDecorView().getSystemUiVisibility();
            // Example: darkBars true clears the light status bar bit and keeps layout stable, so
            // status bar icons draw light. darkBars false sets both bits.
            if (darkBars) {
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                ui |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            } else {
                ui |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            // Navigation bar style and color change only above O. The bar turns black with light
            // icons, or near-white with dark icons.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                if (darkBars) {
                    ui &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    window.setNavigationBarColor(Color.parseColor("#000000"));
                } else {
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    window.setNavigationBarColor(Color.parseColor("#fafafa"));
                }
            }

            // Writes the combined flags back in one call, so bits read earlier are kept.
            window.getDecorView().setSystemUiVisibility(ui);
        }
    }

    private NewsItem toNewsItem(VideoInfo videoInfo) {
        NewsItem newsItem = new NewsItem();
        newsItem.setTitle(videoInfo.title);
        newsItem.setType(videoInfo.type);
        newsItem.setSource(videoInfo.source);
        newsItem.setContentId(videoInfo.id);
        // The URL comes from the ad bean's curl field, so videoInfo must carry a videoAdBean.
        newsItem.setUrl(videoInfo.videoAdBean.curl);
        newsItem.setPublishTime(videoInfo.createAt);
        newsItem.setContentType(videoInfo.channelName);
        return newsItem;
    }

    public void applyTheme() {
        if (LeThemeManager.getInstance().isNightTheme()) {
            contentView.setBackgroundResource(R.color.common_bg_color_night);
        } else {
            contentView.setBackgroundResource(R.color.common_bg_color);
        }

    }

    public void show3(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        // Both fields must be set before addToParent, since initView reads newsItem and videoInfo.
        this.newsItem = toNewsItem(videoInfo);
        setImmersive(false);
        addToParent();
        isShowing = true;
    }

    @Override
    public void initView() {
        detailInfoContainer = (FrameLayout) findView(R.id.fl_detail_info);
        barsContainer = (FrameLayout) findView(R.id.fl_detail_bars);

        detailBarView = new NewsDetailToolbar(getContext(), newsItem, new NewsDetailToolbar.ToolbarListener() {
            @Override
            public void onBackClicked() {
                // Non-ad videos also clear the control center's screen before the page is removed;
                // ad videos only remove this page.
                if(!videoInfo.isAdVideo){
                    LeControlCenter.getInstance().clearScreen();
                }
                remove();
            }

            @Override
            public void onShareClicked() {
                LeShareManager.getInstance().shareVideo(videoInfo.channelName, newsItem.getTitleValue(), newsItem.getUrlValue());
            }

            @Override
            public void onPraiseConfirmed() {
                // The tracker flag is set before the praise report is sent.
                VideoModuleTracker.pendingPlay = true;
                VideoModuleTracker.reportPlayPraise(videoInfo.channelName, videoInfo.title);
            }
        });

        newsDetailView = new NewsDetailView(getContext(), false);
        newsDetailView.setNewsDetailListener(new NewsDetailView.NewsDetailListener() {
            @Override
            public void onPageLoaded(LeWebView webView, String url) {
                VideoModuleTracker.pendingDetail = true;
                VideoModuleTracker.reportPlayClick(videoInfo.channelName, videoInfo.title);
                // Warns about data use once a page finishes loading while on a mobile network.
                if (LeNetStatus.isMobileNetwork()) {
                    Toast.makeText(getContext(), R.string.video_traffic_message, Toast.LENGTH_SHORT).show();
                }
            }
        });

        Logger.log("videobiz", newsItem.getUrlValue());

        // Category, type, ad type, URL and report link are set on the detail view before loadNews
        // starts the load.
        newsDetailView.setCategory(newsItem.getCategoryValue());
        newsDetailView.setType(newsItem.getTypeValue());
        newsDetailView.setAdType(newsItem.getAdSource());
        newsDetailView.setUrl(newsItem.getUrlValue());
        newsDetailView.setDetailLink(newsItem.getDetailReportLink());
        newsDetailView.loadNews(newsItem.getUrlValue(), newsItem.getContentId());

        detailInfoContainer.addView(newsDetailView);
        barsContainer.addView(detailBarView);
    }

    @Override
    public void onRemove() {
        // Restores the dark bar style that show3 switched away from.
        setImmersive(true);
        isShowing = false;
    }

}
