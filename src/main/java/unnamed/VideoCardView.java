/*
 * Renders a video news card: a cover with the title laid over its top, a control strip below it,
 * and an external player view placed over the cover while one is attached. bind passes the item to
 * the cover and control views and measures the title for the height choice. The PlaybackListener
 * from getVideoListener records start, progress and end times on the item's NewsVideo. It sends a
 * played report when playback completes, or when the player detaches after having started. Card
 * events go out through VideoCardListener, and deletes go through the inherited close listener.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.home.left.newslist.model.NewsVideo;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

/**
 * 视频新闻卡片
 */
public class VideoCardView extends NewsCardBase {

    /**
     * Last non-null item bound. The playback callbacks, the cover click and the delete action all
     * act on this field.
     */
    private NewsItem model;

    private NewsVideoCoverView coverView; // 封面
    private NewsVideoItemView controlView; // 控制区域
    // 标题
    private TextView titleView;
    private int titleColor;
    private int titleTextSize;

    // 标题宽度
    private float titleTextWidth;
    // 当前卡片的宽度
    private PrefValue padCardWidth;

    private int cardHeight; // 卡片总高度
    private int coverHeight; // 封面高度
    private int infoHeight; // 信息栏高度
    private int titleGap; // 标题的边距
    /**
     * Horizontal offset of the title inside the content area. It starts equal to sideMargin, and
     * each setFullWidth call adds 15 pixels.
     */
    private int titleInset;
    private int tallTitleHeight; // 大标题高度 两行
    private int shortTitleHeight; // 小标题高度 一行
    private int sideMargin; // 两边的边距
    private int contentLeft; // 内容区域的左边距

    /**
     * Extra title line spacing in raw pixels.
     */
    private int lineSpacing;

    /**
     * Optional; every call to it in this class is guarded by a null check.
     */
    private VideoCardListener cardListener;
    /**
     * Created once in initListeners and handed out by getVideoListener.
     */
    private VideoContract.PlaybackListener videoListener;

    // 播放器区域
    private View playerView;

    /**
     * When false, onLayout and onMeasure apply side margins on phones as well.
     */
    private boolean fullWidth = true;

    /**
     * initListeners needs the cover and control views from initViews, and applyThemeColors needs
     * the title view, so the calls must stay in this order.
     */
    public VideoCardView(Context context) {
        super(context);
        initDimens();
        initViews();
        initListeners();
        applyThemeColors();
    }

    /**
     * Sends at most one report per playback session. It returns early for null or "ad" items and
     * for videos without a positive start time, then fills the time placeholders in the detail
     * report link. Setting the start time to 0 afterward keeps a later detach or completion from
     * reporting the same session again.
     */
    private void reportPlayback(final NewsItem item) {
        if (item == null) {
            return;
        }

        if (item.getTypeValue().equals("ad")) {
            return;
        }

        final NewsVideo videoInfo = item.getVideoInfoOrLoad();
        if (videoInfo == null || videoInfo.getStartTime() <= 0) {
            return;
        }

        String url = model.getDetailReportLinkValue();

        long startTime = videoInfo.getStartTime();
        long endTime = videoInfo.getEndTime();
        long duration = videoInfo.getElapsed();

        // replaceAll reads its first argument as a regex, but this placeholder has no special
        // characters, so it acts like replace. With elapsed 5000 and end 12000, the duration
        // placeholder becomes "17000" and the played placeholder "12000".
        if (url.indexOf("_START_TIME_") > 0) {
            String startTimeText = String.valueOf(startTime);
            url = url.replaceAll("_START_TIME_", startTimeText);
        }
        if (url.indexOf("_DURATION_TIME_") > 0) {
            String durationText = String.valueOf(duration + endTime);
            url = url.replace("_DURATION_TIME_", durationText);
        }
        if (url.indexOf("_PLAYED_TIME_") > 0) {
            String playedTimeText = String.valueOf(endTime);
            url = url.replace("_PLAYED_TIME_", playedTimeText);
        }

        videoInfo.setStartTime(0L);

        // The filled link is passed to PlayedUrlTracker, and a "played" statistics event with the
        // title and the end time is logged as well.
        new PlayedUrlTracker(url, null).execute();

        ParamMap paramMap = new ParamMap();
        paramMap.put(1, "title", item.getTitleValue());
        paramMap.put(2, "duration", String.valueOf(endTime));
        LeStatisticsManager.trackEvent("played",
                "video", null, 0, paramMap);

    }

    /**
     * sideMargin is set only when currentActivity is non-null; otherwise it stays 0. titleInset
     * copies sideMargin's value at this point.
     */
    private void initDimens() {

        cardHeight = this.getContext().getResources().getDimensionPixelSize(R.dimen.video_card_height);
        coverHeight = this.getContext().getResources().getDimensionPixelSize(R.dimen.video_card_cover_height);
        padCardWidth = new PrefValue(LePrimitiveType.INTEGER, "sh_pad_card_width", 0);
        infoHeight = this.getContext().getResources().getDimensionPixelSize(R.dimen.video_card_info_height);
        titleGap = ViewUtils.dpToPx(this.getContext(), 13);
        tallTitleHeight = ViewUtils.dpToPx(this.getContext(), 65);
        shortTitleHeight = ViewUtils.dpToPx(this.getContext(), 46);
        if (LeMainActivity.currentActivity != null) {
            sideMargin = DeviceUtils.isTablet(getContext()) ? ViewUtils.dpToPx(getContext(), 30) : ViewUtils.dpToPx(getContext(), 24);
        }

        titleInset = sideMargin;
        titleTextSize = ViewUtils.dpToPx(this.getContext(), 17);
        lineSpacing = 6;
    }

    /**
     * The title is added after the cover, so it draws above it; both are laid out at top 0. The
     * player view is never added here; it is measured and laid out only once onPlayerViewAttached
     * supplies it.
     */
    private void initViews() {
        coverView = new NewsVideoCoverView(getContext());
        addView(coverView);

        controlView = new NewsVideoItemView(getContext());
        addView(controlView);

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(2);
        titleView.setIncludeFontPadding(false);
        titleView.setLineSpacing(lineSpacing, 1);
        // The 10px top padding keeps the title text off the cover's top edge.
        titleView.setPadding(0, 10, 0, 0);
        addView(titleView);

    }

    private void initListeners() {

        videoListener = new VideoContract.PlaybackListener() {
            @Override
            public void onPlaybackCompleted(int currentTime) {
                // Completion stores the final position as the end time before reporting.
                model.getVideoInfoOrLoad().setEndTime(currentTime);
                reportPlayback(model);
                if (cardListener != null) {
                    cardListener.onSeekFinished();
                }
            }

            @Override
            public void onPlayerViewDetached(int lastPosition) {
                // The cover reappears and playerView is cleared, so isPlaying turns false and
                // layout skips the player.
                coverView.setVisibility(VISIBLE);
                playerView = null;
                NewsVideo videoInfo = model.getVideoInfoOrLoad();
                if (videoInfo == null) {
                    return;
                }
                // 退出前播放过
                if (videoInfo.getStartTime() > 0) {
                    videoInfo.setEndTime(lastPosition);
                    reportPlayback(model);
                }

                if (cardListener != null) {
                    cardListener.onPlayerDetached(VideoCardView.this, VideoCardView.this.model);
                }
            }

            @Override
            public void onPlayerViewAttached(View view) {
                // The reference is kept so onMeasure and onLayout size it like the cover. The
                // cover becomes INVISIBLE and keeps its space.
                playerView = view;
                coverView.setVisibility(INVISIBLE);
                if (cardListener != null) {
                    cardListener.onPlayerAttached(VideoCardView.this, VideoCardView.this.model);
                }
            }

            @Override
            public void onPlaybackStarted() {
                if (model == null) return;
                NewsVideo videoInfo = model.getVideoInfoOrLoad();
                // Passes the current wall-clock time to the video info's elapsed tracking.
                videoInfo.updateElapsed(System.currentTimeMillis());
            }

            @Override
            public void onPlayRequested() {
                notifyPlayRequested();
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onProgress(int lastPosition) {
                if (model == null) return;
                NewsVideo videoInfo = model.getVideoInfoOrLoad();
                if (videoInfo == null) {
                    return;
                }
                // Keeps the end time at the latest reported position while playing.
                videoInfo.setEndTime(lastPosition);
            }
        };

        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardListener != null) {
                    cardListener.onCoverClicked(VideoCardView.this, VideoCardView.this.model);
                }
            }
        });
        // The control strip's share action raises the same play request as onPlayRequested; its
        // delete action passes the current model to the close listener.
        controlView.setListener(new NewsVideoItemView.ItemActionListener() {
            @Override
            public void onShare() {
                notifyPlayRequested();
            }

            @Override
            public void onDelete() {
                if (closeListener != null) {
                    closeListener.onItemClose(model);
                }
            }
        });
    }

    private void notifyPlayRequested() {
        if (cardListener != null) {
            // Play requests carry no custom view, so the second argument is always null here.
            cardListener.onPlayStarted(model, null);
        }
    }

    /**
     * The night theme takes the title color from the theme; any other theme uses white, drawn over
     * the cover.
     */
    private void applyThemeColors() {
        titleColor = LeThemeManager.getInstance().isNightTheme()
                ? LeTheme.getColor("TextCard_TitleTextView_TextColor") : Color.WHITE;
        titleView.setTextColor(titleColor);
    }

    @Override
    public void rebind() {
        bind(model, footerVisible);
    }

    @Override
    public void bind(NewsItem newsItem, boolean adsVisible) {
        footerVisible = adsVisible;
        if (newsItem != null) {
            NewsItem lastModel = model;
            model = newsItem;
            // shouldLoadImages comes from the base class and tells the cover whether to load its
            // image now.
            boolean _prefetch = shouldLoadImages();
            coverView.bind(newsItem, _prefetch);
            controlView.setModel(newsItem);

            if (model.getTitleValue() != null) {
                titleView.setText(model.getTitleValue());
                titleTextWidth = titleView.getPaint().measureText(model.getTitleValue());
            }
            // The check compares references, so onModelChanged fires only when a different item
            // instance is bound; rebind with the same model does not fire it.
            if (cardListener != null && model != lastModel) {
                cardListener.onModelChanged(this, model);
            }
        }
    }

    @Override
    public void setCloseVisible(boolean enable) {
    }

    @Override
    public void markRead() {

    }

    /**
     * Counts as playing only while a player view is attached and visible.
     */
    public boolean isPlaying() {
        return playerView != null && playerView.getVisibility() == VISIBLE;
    }

    public NewsItem getBaseModel() {
        return model;
    }

    public VideoContract.PlaybackListener getVideoListener() {
        return videoListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Tablets center the content within the stored width in landscape, as the text card does.
        // Phones start at 0, so the cover spans the full width. fullWidth false overrides both
        // with sideMargin.
        if (DeviceUtils.isTablet(getContext())) {
            int width = padCardWidth.getInt();
            if (Build.VERSION.SDK_INT >= 24) {
                if (LeMainActivity.currentActivity != null && LeMainActivity.currentActivity.isInMultiWindowMode()) {
                    width = getMeasuredWidth();
                }
            }
            Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                contentLeft = (getWidth() - width) / 2 + sideMargin;
            } else {
                contentLeft = sideMargin;
            }
        } else {
            contentLeft = 0;
        }

        if (!fullWidth) {
            contentLeft = sideMargin;
        }

        // The title is offset by titleInset inside the content area and shares the cover's top.
        int titleLeft = contentLeft + titleInset;
        int titleTop = 0;
        ViewUtils.layoutAt(titleView, titleLeft, titleTop);
        int coverLeft = contentLeft;
        int coverTop = 0;
        ViewUtils.layoutAt(coverView, coverLeft, coverTop);
        int controlLeft = contentLeft;
        // The control strip starts right below the cover, coverHeight from the top.
        int controlTop = coverHeight;
        ViewUtils.layoutAt(controlView, controlLeft, controlTop);
        int playerLeft = contentLeft;
        int playerTop = 0;
        if (playerView != null) {
            ViewUtils.layoutAt(playerView, playerLeft, playerTop);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // This cap and the stored-width logic below match the text card, so both card types share
        // the same first-stored tablet width.
        int widthExact = ViewUtils.getScreenHeight(getContext()) + ViewUtils.getNavigationBarHeight(getContext());
        boolean isTablet = DeviceUtils.isTablet(getContext());
        int realWidth;
        if (isTablet) {
            realWidth = padCardWidth.getInt();
            if (realWidth == 0) {
                realWidth = width > widthExact ? widthExact : width;
                padCardWidth.setValue(realWidth);
                realWidth = padCardWidth.getInt();
            }
            if (Build.VERSION.SDK_INT >= 24) {
                if (LeMainActivity.currentActivity != null && LeMainActivity.currentActivity.isInMultiWindowMode()) {
                    realWidth = width;
                }
            }
        } else {
            realWidth = width;
        }

        int childWidth;
        // Tablets and non-full-width cards subtract both side margins; a full-width phone card
        // uses the whole width. Width 1080 with sideMargin 72 gives 936.
        if (isTablet || !fullWidth) {
            childWidth = realWidth - sideMargin * 2;
        } else {
            childWidth = realWidth;
        }

        // 封面高度是写死的
        coverView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(coverHeight, MeasureSpec.EXACTLY));

        // 如果文字宽度小于卡片宽度-左右间距的长度
        int titleWidth = childWidth - titleInset * 2;
        // The title's one-line width is compared with titleWidth minus the inset twice more. With
        // childWidth 1080 and titleInset 72, titleWidth is 936 and the limit is 792, so an 800px
        // title gets tallTitleHeight.
        boolean isShortText = titleTextWidth <= titleWidth - titleInset * 2;
        int titleHeight = isShortText ? shortTitleHeight : tallTitleHeight;
        // 最后的卡片容器高度
        int height = cardHeight;
        titleView.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));

        if (playerView != null) {
            // The player gets exactly the cover's size, so it covers the cover exactly.
            playerView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(coverHeight, MeasureSpec.EXACTLY));
        }

        // On phones the strip uses realWidth, so with fullWidth false it is wider than the cover.
        int infoWidth = isTablet ? childWidth : realWidth;
        controlView.measure(MeasureSpec.makeMeasureSpec(infoWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(infoHeight, MeasureSpec.EXACTLY));


        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        // The base class handles its own theme update first; then the title color is chosen again.
        super.onThemeChanged();
        applyThemeColors();
    }

    /**
     * Each call adds 15 pixels to titleInset, whatever the argument.
     */
    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
        titleInset = titleInset + 15;
    }

    /**
     * Card-level events raised by this view: play requests, player attach and detach, completion,
     * cover clicks and model changes.
     */
    public interface VideoCardListener {
        void onPlayStarted(NewsItem model, View customView);

        void onPlayerDetached(VideoCardView videoCardView, NewsItem model);

        void onPlayerAttached(VideoCardView cardView, NewsItem model);

        void onSeekFinished();

        void onItemClicked(NewsItem model);

        void onCoverClicked(VideoCardView videoCardView, NewsItem model);

        void onModelChanged(VideoCardView videoCardView, NewsItem model);
    }

    /**
     * Replaces any earlier listener; null turns off every card callback.
     */
    public void setVideoCardListener(VideoCardListener listener) {
        this.cardListener = listener;
    }

}
