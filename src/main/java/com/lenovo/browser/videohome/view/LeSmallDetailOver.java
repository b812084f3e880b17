/*
 * Overlays a small-video page with back, refresh, like, share and not-interested controls, and for
 * ad videos adds an ad button, an ad cover and an ad detail panel. bind stores the VideoInfo and a
 * DetailListener before the view is added, and initView then wires each control, passing most
 * clicks to that listener. The ad flows share videoInfo: a download marks it as downloading once
 * enqueued, and onApkInfoReceived matches the finished APK by URL and records its package name.
 * onPackageInstalled matches on that name, so the two callbacks must arrive in that order for an
 * install to be reported.
 */
package com.lenovo.browser.videohome.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.browser.LeSystemManager;
import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.home.view.LeBaseView;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.videohome.VideoPrefs;
import com.lenovo.browser.videohome.bean.VideoInfo;

import java.text.DecimalFormat;

import unnamed.AdTracker;
import unnamed.VideoAdManager;
import unnamed.VideoModuleTracker;

/**
 * too many anonymous class
 */
public class LeSmallDetailOver extends LeBaseView {

    private Activity activity;
    public LinearLayout notNetLayout;
    private TextView refreshView;
    public ImageView backView;
    public ImageView playView;
    private TextView sourceView;
    private TextView titleView;
    private ImageView likeView;
    private TextView likeCountView;
    private ImageView shareView;
    private ImageView notInterestedView;
    private TextView adInteractView;
    private LinearLayout buttonsLayout;
    private FrameLayout adDetailParent;
    public LeSmallAdOver adOver;
    public LeSmallAdDetails adDetails;
    /**
     * Static, so every instance shares it; it is set to true whenever any overlay opens the ad
     * details.
     */
    public static boolean adShown;

    private DetailListener listener;

    private VideoInfo videoInfo;
    /**
     * The count starts from videoInfo.likeCount and the liked flag from VideoPrefs, and only the
     * flag is written back.
     */
    private int likeCount;
    private boolean liked;

    public LeSmallDetailOver(Activity activity, ViewGroup parent) {
        super(activity, parent, R.layout.layout_small_video_over);
        this.activity = activity;
        applyTheme();
    }

    /**
     * Saves liked under the video id each time the icon is refreshed. A liked video shows one of
     * two red icons depending on the theme, and an unliked one always shows the plain icon.
     */
    private void updateLikeState() {
        boolean nightTheme = LeThemeManager.getInstance().isNightTheme();
        likeView.setImageResource(liked ? nightTheme ? R.drawable.video_thumb_up_red : R.drawable.thumb_up_red_night : R.drawable.video_thumb_up);
        
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.id)) {
            VideoPrefs.getInstance(mContext).putBoolean(videoInfo.id, liked);
        }
    }

    /**
     * Counts above 1000 are divided by 10000 and shown with one decimal and 万, so 25000 becomes
     * "2.5万". A count of 1000 or less stays a plain number, such as "800".
     */
    public String formatCount(int count) {
        float v;
        String result = count + "";
        if (count > 1000) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            v = count * 1.0f / 10000;
            result = decimalFormat.format(v) + "万";
        }
        return result;
    }

    /**
     * Empties the close container before each new LeSmallAdOver is created and stored in adOver,
     * so repeated calls do not stack covers.
     */
    public void showAdOver() {
        final FrameLayout closeParent = (FrameLayout) findView(R.id.fl_ad_close_parent);
        if (closeParent != null) {
            closeParent.setVisibility(View.VISIBLE);
            closeParent.removeAllViews();
        }

        adOver = new LeSmallAdOver(mContext, closeParent);
        adOver.show(videoInfo, new DetailListener() {
            @Override
            public void onRefreshClick() {
            }

            @Override
            public void onBackClick() {
                // listener is used without a null check here, so bind must run before the cover is
                // shown.
                listener.onBackClick();
            }

            @Override
            public void onDislikeClick() {

            }

            @Override
            public void onShareClick() {

            }

            @Override
            public void onAdDetailClosed() {

            }

            @Override
            public void onAdDownload() {
                // 打开下载链接，并记录
                downloadApp(videoInfo.videoAdBean.curl);
            }

            @Override
            public void onAdOpened(boolean autoOpen) {
                // Opening from the cover goes through showAdDetails, which also reports the click.
                showAdDetails(autoOpen);
            }

            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdClosed() {
                // Hides the container again and tells the listener that the ad detail is closed.
                if (closeParent != null) {
                    closeParent.setVisibility(View.GONE);
                }
                listener.onAdDetailClosed();
            }
        });
    }

    //wait downloading  callback
    public void onApkInfoReceived(LeSystemManager.InstallInfo installInfo) {
        Logger.log("LeVideoAdBiz", "mUrl  = " + installInfo.versionName);

        // The download URL comes back in installInfo.versionName and is compared with the ad's
        // curl; other downloads and non-ad videos are ignored.
        if (videoInfo == null || !videoInfo.isAdVideo || videoInfo.videoAdBean == null || !TextUtils.equals(videoInfo.videoAdBean.curl, installInfo.versionName)) {
            return;
        }

        // Stores the package name so that onPackageInstalled can recognise the install later, then
        // reports with 3 and clears the downloading flag.
        videoInfo.videoAdBean.apkPageName = installInfo.packageName;
        AdTracker.INIT.reportDownloadEvent(videoInfo.videoAdBean, 3);
        videoInfo.isDownning = false;
    }

    public void onPackageInstalled(String packageName) {

        Logger.log("LeVideoAdBiz", "packageName  = " + packageName);

        if (videoInfo == null || !videoInfo.isAdVideo || videoInfo.videoAdBean == null || !TextUtils.equals(videoInfo.videoAdBean.apkPageName, packageName)) {
            return;
        }

        // Because the cache is keyed by package name, the install is reported at most once per
        // package.
        if (VideoAdManager.INIT.hasCache(packageName)) return;

        VideoAdManager.INIT.putCache(packageName, videoInfo.url);

        AdTracker.INIT.reportDownloadEvent(videoInfo.videoAdBean, 2);
        VideoModuleTracker.reportAdVideoInstall(videoInfo.url);
        videoInfo.isDownning = false;
    }

    /**
     * initView reads both fields, so they are assigned before the view is added.
     */
    public void bind(VideoInfo videoInfo, DetailListener l) {
        this.listener = l;
        this.videoInfo = videoInfo;
        addToParent();
    }

    /**
     * Reports a click and lets VideoAdManager build the detail view inside adDetailParent.
     * onAdShown fires only when autoOpen is true, and the ad button also passes true.
     */
    public void showAdDetails(boolean autoOpen) {
        AdTracker.INIT.reportClick(videoInfo.videoAdBean);
        adDetails = VideoAdManager.INIT.showAd(activity, adDetailParent, videoInfo);
        adShown = true;
        if (listener != null && autoOpen) {
            listener.onAdShown();
        }
    }

    public void applyTheme() {
        boolean dark = LeThemeManager.getInstance().isNightTheme();
    }

    /**
     * The click is reported and the toast shown before the isDownning check, so repeated taps
     * still report and show the toast but start no second download.
     */
    public void downloadApp(String mUrl) {
        AdTracker.INIT.reportClick(videoInfo.videoAdBean);
        Logger.log("LeVideoAdBiz", " downLoadApp  url: " + mUrl);
        String time = String.valueOf(System.currentTimeMillis());
        String name = StringHelper.encode(time);
        // When the video has no source, an encoded timestamp becomes the download title instead.
        String source = videoInfo != null && !TextUtils.isEmpty(videoInfo.source) ? videoInfo.source : name;
        Toast.makeText(mContext, mContext.getString(R.string.downloading_title), Toast.LENGTH_SHORT).show();
        if (videoInfo.isDownning) {
            return;
        }
        // isDownning becomes true only when the download manager reports that the request is
        // enqueued.
        LeDownloadManager.DownloadIdListener l = new LeDownloadManager.DownloadIdListener() {
            @Override
            public void onEnqueued(long downloadId) {
                videoInfo.isDownning = true;
            }
        };

        // Ad videos report the download start with 1, alongside the 3 and 2 sent by the APK and
        // install callbacks.
        if (videoInfo.isAdVideo) {
            AdTracker.INIT.reportDownloadEvent(videoInfo.videoAdBean, 1);

            VideoModuleTracker.reportAdVideoDown(mUrl);
        }

        LeDownloadManager.getInstance().download(mUrl
                , source, "", "", "application/vnd.android.package-archive", -1, "",
                false, true, l);
    }

    public void removeAdOver() {
        if (adOver != null) {
            adOver.remove();
        }
    }

    /**
     * Clearing adDetails makes onAdClosed fire once per opened panel; nothing happens when no
     * panel is open.
     */
    public void removeAdDetails() {
        if (adDetails != null) {
            adDetails.remove();
            adDetails = null;
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    }

    /**
     * Looks up and wires every control and reads videoInfo throughout, so bind must have set that
     * field before this runs.
     */
    @Override
    public void initView() {
        adDetailParent = (FrameLayout) findView(R.id.fl_ad_detail_parent);
        //--------------------------ButtonsLayout
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.id)) {
            // The saved like state is read only when the video has an id, the same key that
            // updateLikeState writes.
            liked = VideoPrefs.getInstance(mContext).getBoolean(videoInfo.id, false);
        }
        
        buttonsLayout = (LinearLayout) findView(R.id.ll_buttons);

        //------------------------notNetLayout
        notNetLayout = (LinearLayout) findView(R.id.ll_not_net);
        refreshView = (TextView) findView(R.id.tv_refresh);

        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onRefreshClick();
            }
        });

        //------------------------top view
        backView = (ImageView) findView(R.id.iv_back);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) backView.getLayoutParams();
        // Moves the back button below the status bar plus 10dp: a 72px status bar with 10dp as
        // 30px gives a top margin of 102px.
        params.topMargin = ViewUtils.getStatusBarHeight(mContext) + ViewUtils.dpToPx(mContext, 10);
        backView.setLayoutParams(params);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onBackClick();
            }
        });

        playView = (ImageView) findView(R.id.iv_play);
        sourceView = (TextView) findView(R.id.tv_source);
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.source)) {
            sourceView.setText(videoInfo.source);
        }

        titleView = (TextView) findView(R.id.tv_title);
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.title)) {
            titleView.setText(videoInfo.title);
        }

        // Ad videos get a 21 by 14 dp ad flag span on the title, or on the source when the title
        // is empty; when both are empty, no flag is drawn.
        if (videoInfo != null && videoInfo.isAdVideo) {
            int width = ViewUtils.dpToPx(mContext, 21);
            int height = ViewUtils.dpToPx(mContext, 14);
            if (TextUtils.isEmpty(videoInfo.title)) {
                if (!TextUtils.isEmpty(videoInfo.source)) {
                    sourceView.setText(ViewUtils.createIconSpan(mContext, videoInfo.source, R.drawable.ic_video_ad_flag, width, height));
                }
            } else {
                titleView.setText(ViewUtils.createIconSpan(mContext, videoInfo.title, R.drawable.ic_video_ad_flag, width, height));
            }
        }

        likeView = (ImageView) findView(R.id.iv_like);
        updateLikeState();

        likeCountView = (TextView) findView(R.id.tv_like);
        if (videoInfo != null) {
            likeCount = videoInfo.likeCount;
            likeCountView.setText(formatCount(likeCount));
        }

        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unliking decrements the count and liking increments it, with praise reported
                // only on a like. The flag flips after the count changes, so updateLikeState saves
                // the new state.
                if (liked) {
                    likeCount--;
                }
                if (!liked) {
                    likeCount++;
                    VideoModuleTracker.reportPlayPraise(videoInfo.channelName, videoInfo.title);
                }
                likeCountView.setText(formatCount(likeCount));
                liked = !liked;
                updateLikeState();
            }
        });

        shareView = (ImageView) findView(R.id.iv_share);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onShareClick();
            }
        });
        notInterestedView = (ImageView) findView(R.id.iv_indifferenta);
        notInterestedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onDislikeClick();
            }
        });
        adInteractView = (TextView) findView(R.id.tv_ad_interact);
        // Ad videos replace the normal buttons with one ad button whose text and action depend on
        // interact: below 2 opens details, and 2 or 3 downloads. Above 3, the button keeps the
        // layout's text and a click does nothing.
        if (videoInfo.isAdVideo && videoInfo.videoAdBean != null) {
            adInteractView.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.GONE);
            if (videoInfo.videoAdBean.interact < 2) {
                adInteractView.setText(R.string.view_details);
            }
            if (videoInfo.videoAdBean.interact >= 2 &&
                    videoInfo.videoAdBean.interact <= 3) {
                adInteractView.setText(R.string.download);
            }

            adInteractView.setOnClickListener(new AdButtonListener(videoInfo));
        } else {
            adInteractView.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses its action from the VideoInfo captured at wiring time, while showAdDetails and
     * downloadApp still read the current videoInfo field.
     */
    private class AdButtonListener implements View.OnClickListener {
        private VideoInfo adVideoInfo;

        public AdButtonListener(VideoInfo adVideoInfo) {
            this.adVideoInfo = adVideoInfo;
        }

        @Override
        public void onClick(View v) {
            if (adVideoInfo.videoAdBean.interact < 2) {
                showAdDetails(true);
            }
            if (adVideoInfo.videoAdBean.interact >= 2 &&
                    adVideoInfo.videoAdBean.interact <= 3) {
                downloadApp(adVideoInfo.videoAdBean.curl);
            }
        }
    }

    /**
     * Carries callbacks from the overlay to its owner. showAdOver also uses it in the other
     * direction for the ad cover, handling onBackClick, onAdDownload, onAdOpened and onAdClosed.
     */
    public interface DetailListener {

        void onRefreshClick();

        void onBackClick();

        void onDislikeClick();

        void onShareClick();

        /**
         * Fired from showAdDetails only when autoOpen is true.
         */
        void onAdShown();

        /**
         * Fired when the ad cover closes.
         */
        void onAdDetailClosed();

        /**
         * Fired from removeAdDetails when an open detail panel is removed.
         */
        void onAdClosed();

        void onAdDownload();

        void onAdOpened(boolean autoOpen);
    }
}
