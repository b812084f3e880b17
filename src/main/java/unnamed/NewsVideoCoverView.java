/*
 * Renders a video cover for a news item: a cover image, a mask overlay and a centered play icon,
 * with the formatted duration and, for items without a video card, a view count drawn on top in
 * dispatchDraw. bind stores the item and either loads the cover at once or, before the first
 * global layout, sets a pending flag that the one-shot layout listener later clears by loading the
 * cover. applyTheme tints the cover and recolors both text paints, and it runs again on every
 * theme change. The layout listener and bind share the laidOut, pendingBind and loadImages fields.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class NewsVideoCoverView extends RelativeLayout implements ThemeListener {
    private NewsItem item;

    /**
     * Set once by the first global layout callback and never reset, so every later bind loads the
     * cover immediately.
     */
    private boolean laidOut = false;
    /**
     * True when bind ran before the first layout; the layout listener consumes it and loads the
     * cover with the last stored loadImages value.
     */
    private boolean pendingBind = false;
    private boolean loadImages = true;

    private ImageView coverView;
    private ImageView coverMask;
    private ImageView playButton;

    /**
     * Kept in a field so the callback can unregister itself after its first run.
     */
    private ViewTreeObserver.OnGlobalLayoutListener listener;
    private ColorDrawable placeholder;

    private Paint playCountPaint;
    private Paint durationPaint;
    private Paint backgroundPaint;

    /**
     * All four sizes are pixels converted from dp in initResources: 17, 10, 16 and 7 dp.
     */
    private int rightPadding;
    private int bottomPadding;
    private int textHeight;
    private int textGap;

    /**
     * Scratch rect reused for measuring both strings, to avoid an allocation on every draw.
     */
    private Rect textBounds;

    public NewsVideoCoverView(Context context) {
        super(context);
        setWillNotDraw(false);
        // Paints must exist before applyTheme sets their colors, and coverView must exist before
        // it is tinted, so this order matters.
        initResources();
        initViews();
        registerLayoutListener();
        applyTheme();
    }

    /**
     * Takes milliseconds and drops the remainder below one second. For example, 3725000 ms gives
     * 3725 s, so sec 5, min 2 and hour 1, which yields "1:02:05". Hours are not zero-padded, and
     * 45000 ms gives "00:45".
     */
    private String formatDuration(int duration) {
        int second = duration / 1000;
        int sec = second % 60;
        int min = second / 60 % 60;
        int hour = second / 60 / 60;
        String secStr = sec + "";
        String minStr = min + "";
        if (sec >= 0 && sec < 10) {
            secStr = "0" + sec;
        }
        if (min >= 0 && min < 10) {
            minStr = "0" + min;
        }
        String durationText;
        // Durations under one minute fall through to "00:" plus the seconds.
        if (min > 0 || hour > 0) {
            if (hour > 0) {
                durationText = hour + ":" + minStr + ":" + secStr;
            } else {
                durationText = minStr + ":" + secStr;
            }
        } else {
            durationText = "00:" + secStr;
        }
        return durationText;
    }

    /**
     * Does nothing without an item or video info. Otherwise it shows the placeholder first, so a
     * recycled view never keeps a stale image. With loadImage false, or with no usable URL, only
     * the placeholder remains.
     */
    private void loadCover(boolean loadImage) {
        if (item == null) {
            return;
        }
        if (item.getVideoInfoOrLoad() == null) {
            return;
        }
        coverView.setImageDrawable(placeholder);
        String url = item.getVideoInfoOrLoad().getCoverUrl();
        // Falls back to the item's first image URL when the video has no cover URL.
        if (TextUtils.isEmpty(url)) {
            ArrayList<String> images = item.copyImageUrls();
            if (images != null && images.size() > 0 && images.get(0) != null) {
                url = images.get(0);
            }
        }
        if (!TextUtils.isEmpty(url)) {
            if (loadImage) {
                // Glide loads the URL asynchronously into coverView, center-cropped.
                com.bumptech.glide.Glide.with(getContext()).load(url).centerCrop().into(coverView);
            } else {
                coverView.setImageDrawable(placeholder);
            }
        }
    }

    /**
     * Negative counts give an empty string, which dispatchDraw then skips. Counts of 100,000,000
     * or more are scaled to the hundred-million unit and counts of 10,000 or more to the
     * ten-thousand unit, each with one decimal. For example, 123456 becomes 12.3456, which formats
     * as "12.3" followed by the ten-thousand suffix.
     */
    private String formatPlayCount(int count) {
        String playCount = "";
        if (count < 0) {
            return playCount;
        }
        DecimalFormat df = new DecimalFormat("0.0");
        if (count >= 10000 * 10000) {
            playCount = df.format(count / 100000000f) + "亿次播放";
        } else if (count >= 10000) {
            playCount = df.format(count / 10000f) + "万次播放";
        } else {
            playCount = count + "次播放";
        }
        return playCount;
    }

    private void initResources() {
        placeholder = new ColorDrawable(Color.parseColor("#fff3f3f3"));
        rightPadding = ViewUtils.dpToPx(getContext(), 17);
        bottomPadding = ViewUtils.dpToPx(getContext(), 10);
        textHeight = ViewUtils.dpToPx(getContext(), 16);
        textGap = ViewUtils.dpToPx(getContext(), 7);
        durationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        durationPaint.setTextSize(ViewUtils.dpToPx(getContext(), 12));
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        playCountPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        playCountPaint.setTextSize(ViewUtils.dpToPx(getContext(), 12));
        textBounds = new Rect();
    }

    private void initViews() {
        coverView = new ImageView(getContext());
        LayoutParams coverParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, coverParams);

        coverMask = new ImageView(getContext());
        coverMask.setBackgroundResource(R.drawable.news_list_video_cover_mask);
        LayoutParams maskParmas = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(coverMask, maskParmas);

        playButton = new ImageView(getContext());
        playButton.setImageResource(R.drawable.news_list_video_start);
        playButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams playParams = new LayoutParams(ViewUtils.dpToPx(getContext(), 56), ViewUtils.dpToPx(getContext(), 56));
        playParams.addRule(CENTER_IN_PARENT);
        addView(playButton, playParams);
    }

    /**
     * The listener flushes a deferred bind and then removes itself, so it fires at most once per
     * view.
     */
    private void registerLayoutListener() {
        listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                laidOut = true;
                if (pendingBind) {
                    pendingBind = false;
                    loadCover(loadImages);
                }
                getViewTreeObserver().removeGlobalOnLayoutListener(listener);
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    private void applyTheme() {
        coverView.setBackgroundColor(Color.BLACK);
        if (LeThemeManager.getInstance().isNightTheme()) {
            // Overlays translucent black on the cover with SRC_OVER. The night overlay uses a
            // higher alpha than the day one, so the cover looks darker at night.
            coverView.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_OVER);
            durationPaint.setColor(LeTheme.getColor("TextCard_TitleTextView_TextColor"));
            playCountPaint.setColor(LeTheme.getColor("TextCard_TitleTextView_TextColor"));
        } else {
            coverView.setColorFilter(Color.parseColor("#33000000"), PorterDuff.Mode.SRC_OVER);
            durationPaint.setColor(Color.parseColor("#ffffffff"));
            playCountPaint.setColor(Color.parseColor("#ffffffff"));
        }
        onThemeApplied();
    }

    /**
     * Empty hook that runs after every theme application, for subclasses to extend.
     */
    protected void onThemeApplied() {

    }

    /**
     * A null item is ignored and the previous item stays bound. invalidate redraws the duration
     * and count for the new item even when the image load is deferred.
     */
    public void bind(NewsItem item, boolean loadImages) {
        if (item == null) {
            return;
        }
        this.item = item;
        this.loadImages = loadImages;
        if (laidOut) {
            loadCover(loadImages);
        } else {
            pendingBind = true;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A missing item, missing video info, or a duration under 1000 ms draws no text. Such a
        // duration would round down to zero seconds.
        if (item == null || item.getVideoInfoOrLoad() == null || item.getVideoInfoOrLoad().getDuration() == 0) {
            return;
        }
        if (item.getVideoInfoOrLoad().getDuration() < 1000) {
            return;
        }
        String durationText = formatDuration(item.getVideoInfoOrLoad().getDuration());
        durationPaint.getTextBounds(durationText, 0, durationText.length(), textBounds);
        // Centers the glyph bounds vertically inside a band textHeight tall. For example, a 16 dp
        // band with a text height of 12 dp gives 2 dp of padding.
        int padding = (textHeight - textBounds.height()) / 2;
        // the play count is drawn on the same baseline as the duration
        float textY = getMeasuredHeight() - bottomPadding - padding - textBounds.bottom;
        // Right-aligns the duration so its ink ends rightPadding from the right edge, with the
        // bounds' left offset subtracted.
        canvas.drawText(durationText, getMeasuredWidth() - rightPadding - textBounds.left - textBounds.width()
                , textY, durationPaint);
        // Items that have a video card show only the duration.
        if (item.getVideoCard() != null) {
            return;
        }
        String playCountText = formatPlayCount(item.getVideoInfoOrLoad().getViewCount());
        if (!TextUtils.isEmpty(playCountText)) {
            playCountPaint.getTextBounds(playCountText, 0, playCountText.length(), textBounds);
            // The count starts at rightPadding plus textGap from the left edge.
            canvas.drawText(playCountText, rightPadding + textGap
                    , textY, playCountPaint);
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
