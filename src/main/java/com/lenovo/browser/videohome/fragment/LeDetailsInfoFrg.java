/*
 * Shows one short video's detail page, with a NewsDetailView web page in one container and a
 * NewsDetailToolbar in a bars container. newInstance converts the caller's NewsItem to a
 * Serializable VideoInfo and stores it as the "itemModel" argument; onCreate reads it back and
 * rebuilds a NewsItem, so videoInfo and itemModel are both set before initView runs. Lifecycle
 * hooks and callbacks report detail, play, praise and duration events through VideoModuleTracker,
 * and for ad videos onResume and onPause switch the system bars between light and dark styles.
 * When the web page goes fullscreen the toolbar is hidden and the status-bar padding is dropped,
 * and a back press leaves fullscreen.
 */
package com.lenovo.browser.videohome.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.home.left.newsdetails.NewsDetailView;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.videohome.bean.VideoInfo;
import com.lenovo.browser.videohome.fragment.base.LeBaseFragment;
import com.lenovo.browser.videohome.view.NewsDetailToolbar;
import com.lenovo.webkit.LeWebView;

import com.lenovo.browser.core.net.LeNetStatus;
import unnamed.VideoModuleTracker;

public class LeDetailsInfoFrg extends LeBaseFragment {
	private long startTime;
	private FrameLayout detailContainer;
	private NewsDetailView newsDetailView;
	private NewsDetailToolbar videoDetailView;

	/**
	 * Static, so the mobile-data toast shows at most once per process across all instances of this
	 * fragment rather than once per page.
	 */
	private static boolean trafficWarned;
	private FrameLayout barsContainer;
	/**
	 * Package-private; onCreate sets it from the arguments, and the toolbar, page and tracker
	 * callbacks read it.
	 */
	VideoInfo videoInfo;
	private NewsItem itemModel;

	/**
	 * Copies only title, type, source, id, url, publish time and channel name (as content type);
	 * other NewsItem fields are not set here.
	 */
	private NewsItem toItemModel(VideoInfo itemModel) {
		NewsItem shortVideoItemModel = new NewsItem();
		shortVideoItemModel.setTitle(itemModel.title);
		shortVideoItemModel.setType(itemModel.type);
		shortVideoItemModel.setSource(itemModel.source);
		shortVideoItemModel.setContentId(itemModel.id);
		shortVideoItemModel.setUrl(itemModel.url);
		shortVideoItemModel.setPublishTime(itemModel.createAt);
		shortVideoItemModel.setContentType(itemModel.channelName);

		return shortVideoItemModel;
	}

	/**
	 * Used by newInstance to go the other way; the publish time is cast to int, so values outside
	 * int range do not survive. channelName is read from the content label, while toItemModel
	 * writes it back as the content type.
	 */
	private static VideoInfo toVideoInfo(NewsItem shortVideoItemModel) {
		VideoInfo itemModel = new VideoInfo();
		itemModel.title = shortVideoItemModel.getTitle();
		itemModel.type = shortVideoItemModel.getType();
		itemModel.source = shortVideoItemModel.getSource();
		itemModel.id = shortVideoItemModel.getContentId();
		itemModel.url = shortVideoItemModel.getUrl();
		itemModel.createAt = (int) shortVideoItemModel.getPublishTimeValue();
		itemModel.channelName = shortVideoItemModel.getContentLabel();
		return itemModel;
	}

	/**
	 * Sets the layout, stores the converted video as the "itemModel" argument that onCreate reads
	 * back, then calls setup with the context and container id.
	 */
	public static LeDetailsInfoFrg newInstance(Context context, int container, NewsItem shortVideoItemModel) {
		VideoInfo itemModel = toVideoInfo(shortVideoItemModel);
		LeDetailsInfoFrg frg = (LeDetailsInfoFrg) new LeDetailsInfoFrg()
				.setLayout(R.layout.frg_short_video_details, "LeDetailsInfoFrg");
		frg.putArgument("itemModel", itemModel);
		frg.setup(context,  container);
		return frg;
	}

	/**
	 * true gives dark bars by clearing the light status-bar flag and, on API levels above O,
	 * painting the navigation bar black and clearing its light flag. false sets both light flags
	 * and a #fafafa navigation bar. LAYOUT_STABLE is set in both cases, and nothing runs below M,
	 * where the light status-bar flag does not exist.
	 */
	private void applyNightBars(boolean setting) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getActivity().getWindow();

            int uiOptions = window.getDecorView().getSystemUiVisibility();
            if (setting) {
                // Masking with & ~flag clears only that bit and keeps the other visibility bits
                // read from the decor view.
                uiOptions = (uiOptions & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            } else {
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }

            //修改NavigationBar属性
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                if (setting) {
                    window.setNavigationBarColor(Color.parseColor("#000000"));
                    uiOptions = (uiOptions & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                } else {
                    window.setNavigationBarColor(Color.parseColor("#fafafa"));
                    uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            }
            window.getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void initView() {
        // Start of the viewing period that onLeave passes to reportShortDuration; elapsedRealtime
        // is not affected by wall-clock changes.
        startTime = SystemClock.elapsedRealtime();
        // Top padding is the status-bar height plus 5 dp; the fullscreen callback below removes
        // this same value and later restores it.
        rootView.setPadding(0, ViewUtils.getStatusBarHeight(getContext()) + ViewUtils.dpToPx(getContext(), 5), 0, 0);
        detailContainer = (FrameLayout) findView(R.id.fl_detail_info);
        barsContainer = (FrameLayout) findView(R.id.fl_detail_bars);
        videoDetailView = new NewsDetailToolbar(getContext(), itemModel, new NewsDetailToolbar.ToolbarListener() {
            @Override
            public void onBackClicked() {
                // Ad videos skip clearScreen and only detach this fragment.
                if (!videoInfo.isAdVideo) {
                    LeControlCenter.getInstance().clearScreen();
                }
                detach(getContext());
            }

            @Override
            public void onShareClicked() {
                LeShareManager.getInstance().shareVideo(videoInfo.channelName, itemModel.getTitleValue(), itemModel.getUrlValue());
            }

            @Override
            public void onPraiseConfirmed() {
                VideoModuleTracker.pendingPlay = true;
                VideoModuleTracker.reportPlayPraise(videoInfo.channelName, videoInfo.title);
            }
        });

        newsDetailView = new NewsDetailView(getContext(), false);
        newsDetailView.setNewsDetailListener(new NewsDetailView.NewsDetailListener() {
            @Override
            public void onPageLoaded(LeWebView view, String url) {
                VideoModuleTracker.pendingDetail = true;
                // This play-click report is sent when the page finishes loading, separately from
                // the detail-click report that onCreate sends.
                VideoModuleTracker.reportPlayClick(videoInfo.channelName, videoInfo.title);
                if (!trafficWarned && LeNetStatus.isMobileNetwork()) {
                    Toast.makeText(getContext(), R.string.video_traffic_message, Toast.LENGTH_SHORT).show();
                    trafficWarned = true;
                }
            }
        });
        newsDetailView.setCustomShowListener(new NewsDetailView.CustomShowListener() {
            @Override
            public void onFullscreenChanged(boolean fullscreen) {
                // Fullscreen hides the toolbar and zeroes the padding so the video fills the
                // screen; leaving fullscreen restores both.
                if (fullscreen) {
                    if (LeDetailsInfoFrg.this.barsContainer != null) {
                        LeDetailsInfoFrg.this.barsContainer.setVisibility(View.GONE);
                    }
                    if (LeDetailsInfoFrg.this.rootView != null) {
						LeDetailsInfoFrg.this.rootView.setPadding(0, 0, 0, 0);
                    }
                } else {
                    if (LeDetailsInfoFrg.this.barsContainer != null) {
                        LeDetailsInfoFrg.this.barsContainer.setVisibility(View.VISIBLE);
                    }
                    if (LeDetailsInfoFrg.this.rootView != null) {
						LeDetailsInfoFrg.this.rootView.setPadding(0, ViewUtils.getStatusBarHeight(getContext()) + ViewUtils.dpToPx(getContext(), 5), 0, 0);
                    }
                }
            }
        });
        Logger.log("videobiz",itemModel.getUrlValue());
        // These setters configure the view before loadNews starts loading with the url and content
        // id.
        newsDetailView.setCategory(itemModel.getCategoryValue());
        newsDetailView.setType(itemModel.getTypeValue());
        newsDetailView.setAdType(itemModel.getAdSource());
        newsDetailView.setUrl(itemModel.getUrlValue());
        newsDetailView.setDetailLink(itemModel.getDetailReportLink());
        newsDetailView.loadNews(itemModel.getUrlValue(), itemModel.getContentId());
        // The views are attached after loading has started, and refreshTheme then applies the
        // current day or night background.
        detailContainer.addView(newsDetailView);
        barsContainer.addView(videoDetailView);
        refreshTheme();
    }

    @Override
    public void refreshTheme() {
		// Only the root background follows the theme; child views are not touched here.
		rootView.setBackgroundResource(LeThemeManager.getInstance().isNightTheme() ? R.color.common_bg_color_night : R.color.common_bg_color);
    }

    @Override
    public void onLeave() {
		// Reports the time since startTime for the channel, then destroys the web view;
		// newsDetailView is still null if onLeave runs before initView.
		VideoModuleTracker.reportShortDuration(startTime, videoInfo.channelName);
        if (newsDetailView != null) {
            newsDetailView.destroy();
        }
    }

    // Leaves fullscreen if needed; the back press is never consumed here
    public boolean handleBackPress() {
        if (newsDetailView != null) {
            if (newsDetailView.isFullscreen()) {
                newsDetailView.getWebView().exitFullscreen();
            }
        }
        return false;
    }

    public boolean isFullscreen() {
        // Returns false until initView has created the detail view.
        if (newsDetailView != null) {
            return newsDetailView.isFullscreen();
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any fullscreen window flag so the status bar shows, matching the top padding that
        // initView adds for it.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The arguments must hold the "itemModel" VideoInfo that newInstance puts there; without
        // it, this line or toItemModel fails with a NullPointerException.
        videoInfo = (VideoInfo) getArguments().getSerializable("itemModel");
        itemModel = toItemModel(videoInfo);
		VideoModuleTracker.reportShortDetailClick(videoInfo.channelName, videoInfo.title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
	public void onPause() {
		super.onPause();
		// Only ad videos change the bars: leaving restores dark bars, and onResume sets light ones
		// while the page is shown.
		if (videoInfo.isAdVideo) {
			applyNightBars(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (videoInfo.isAdVideo) {
			applyNightBars(false);
		}
	}
}
