/*
 * Overlay shown when an ad video ends: a half-transparent background image, the ad's icon, title
 * and content, an action button, a replay button and a back button. show stores the VideoInfo and
 * a DetailListener, then adds the view. initView fills the views from videoInfo.videoAdBean,
 * loading images with Glide, and forwards each click to the listener.
 */
package com.lenovo.browser.videohome.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.home.view.LeBaseView;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.videohome.bean.VideoInfo;

public class LeSmallAdOver extends LeBaseView {
    private VideoInfo videoInfo;
    private TextView titleView;
    private TextView contentText;
    private TextView actionView;
    private TextView replayView;
    private ImageView backgroundView;
    private ImageView iconView;
    private ImageView backView;

    private LeSmallDetailOver.DetailListener detailListener;

    public LeSmallAdOver(Context context, ViewGroup parent) {
        super(context, parent, R.layout.layout_small_video_over_ad);
        applyTheme();
    }

    public void applyTheme() {
        LeThemeManager.getInstance().isNightTheme();
    }

    /**
     * Both fields must be set before addToParent, because initView and the click handlers read
     * them.
     */
    public void show(VideoInfo videoInfo, LeSmallDetailOver.DetailListener listener) {
        this.detailListener = listener;
        this.videoInfo = videoInfo;
        addToParent();
    }

    @Override
    public void initView() {
        iconView = (ImageView) findView(R.id.iv_ad_icon);
        // Icon, background, title and content each load only when the ad bean and that value are
        // present; otherwise the layout's defaults stay.
        if (videoInfo.videoAdBean != null && !TextUtils.isEmpty(videoInfo.videoAdBean.icon)) {
            Glide.with(getContext()).load(videoInfo.videoAdBean.icon).into(iconView);
        }

        backgroundView = (ImageView) findView(R.id.iv_ad_bg);
        //半透明
        backgroundView.setAlpha(0.5F);
        // Only the first image in the list is used as the background.
        if (videoInfo.videoAdBean != null && videoInfo.videoAdBean.images != null && !videoInfo.videoAdBean.images.isEmpty()
                && videoInfo.videoAdBean.images.get(0) != null &&
                !TextUtils.isEmpty(videoInfo.videoAdBean.images.get(0).url)) {
            Glide.with(getContext()).load(videoInfo.videoAdBean.images.get(0).url).into(backgroundView);
        }

        titleView = (TextView) findView(R.id.tv_ad_title);
        if (videoInfo.videoAdBean != null && !TextUtils.isEmpty(videoInfo.videoAdBean.title)) {
            titleView.setText(videoInfo.videoAdBean.title);
        }

        contentText = (TextView) findView(R.id.tv_ad_content);
        if (videoInfo.videoAdBean != null && !TextUtils.isEmpty(videoInfo.videoAdBean.content)) {
            contentText.setText(videoInfo.videoAdBean.content);
        }
        actionView = (TextView) findView(R.id.tv_ad_del_intent);

        // interact picks the label: below 2 shows view details, and 2 or 3 shows download. Above
        // 3, the layout's own text stays.
        if (videoInfo.videoAdBean.interact < 2) {
            actionView.setText(R.string.view_details);
        }
        if (videoInfo.videoAdBean.interact >= 2 && videoInfo.videoAdBean.interact <= 3) {
            actionView.setText(R.string.download);
        }
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click mirrors the label: below 2 opens the ad with false, and 2 or 3 starts
                // a download. Above 3, the click does nothing.
                if (videoInfo.videoAdBean.interact < 2) {
                    detailListener.onAdOpened(false);
                }
                if (videoInfo.videoAdBean.interact >= 2 && videoInfo.videoAdBean.interact <= 3) {
                    detailListener.onAdDownload();
                }
            }
        });

        replayView = (TextView) findView(R.id.tv_ad_repaly);
        replayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay is reported to the listener as the ad being closed.
                detailListener.onAdClosed();
            }
        });

        backView = (ImageView) findView(R.id.iv_back);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) backView.getLayoutParams();
        // Places the back button below the status bar plus 10dp. Example: a 72 px status bar at 3
        // px per dp gives 72 + 30 = 102 px.
        layoutParams.topMargin = ViewUtils.getStatusBarHeight(getContext()) + ViewUtils.dpToPx(getContext(), 10);
        backView.setLayoutParams(layoutParams);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailListener.onBackClick();
            }
        });
    }
}
