/*
 * Draws one channel as a card. The first item model goes to a top image view, and each later model
 * is drawn as a text row with title, author and age, separated by dividers. A touch-down works out
 * which item lies under the finger, and the click handler then opens that item through
 * LeRssManager. A pressed text row gets a middle or bottom background drawable, and only that
 * row's rectangle is repainted when the drawable's state changes. setItemModel must supply a
 * non-empty list before the first draw, because the draw, state and click code read the list's
 * size.
 */
package com.lenovo.browser.rss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.core.net.LeNetStatus;
import com.lenovo.browser.core.ui.LeStateBgDrawable;
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.fileexplorer.LeFileExplorerUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.List;

@SuppressLint("ViewConstructor")
public class LeRssChannelListItem extends ViewGroup implements View.OnClickListener, LeThemable {
    /**
     * Static, so it is shared by every card. A click sets it true when the network is available
     * and safe image loading is on, and nothing here sets it back to false.
     */
    public static boolean imageLoadAllowed = false;

    private LeRssChannel channel;

    private LeRssChannelListItemTopImageView topImageView;
    /**
     * Index 0 is shown by topImageView. Indexes 1 and up are the text rows.
     */
    private List itemModels;

    /**
     * Set in onMeasure. Touch mapping, clip rectangles and text drawing all step by this height.
     */
    private int rowHeight;
    private Paint titlePaint;
    private Paint readTitlePaint;
    private Paint subPaint;
    private Paint subReadPaint;

    private int titleBaselineY;
    private int subtitleBaselineY;

    private Drawable dividerDrawable;
    private Drawable middleBgDrawable;
    private Drawable bottomBgDrawable;

    /**
     * 0 means the image area. From 1 up it names a text row. It is set on each touch-down.
     */
    private int pressedIndex;
    /**
     * Area of the pressed row, recomputed by updateClipRect and used both to draw the background
     * and to limit invalidation.
     */
    private Rect clipRect;

    private int topPadding;
    private int leftPadding;
    private int rightPadding;
    private int titleTopMargin;
    private int leftMargin;
    private int rightMargin;
    private int topImageHeight;

    private int contentWidth;



    public LeRssChannelListItem(Context context, LeRssChannel channel) {
        super(context);
        this.channel = channel;
        setClickable(true);
        setOnClickListener(this);
        initResources();

        topImageView = new LeRssChannelListItemTopImageView(getContext());
        addView(topImageView);
        // A ViewGroup skips onDraw by default, and the text rows are drawn there.
        setWillNotDraw(false);

        // Must follow initResources, because it configures the paints created there.
        onThemeChanged();
    }

    private void initResources() {
        topPadding = ThemeDimens.getLineSpacing();
        leftPadding = ThemeDimens.getPadding();
        rightPadding = ThemeDimens.getPadding();
        titleTopMargin = ViewUtils.dpToPx(getContext(), 12);
        leftMargin = ViewUtils.dpToPx(getContext(), 16);
        rightMargin = ViewUtils.dpToPx(getContext(), 16);
        topImageHeight = ViewUtils.dpToPx(getContext(), 200);

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        readTitlePaint = new Paint();
        readTitlePaint.setAntiAlias(true);
        subPaint = new Paint();
        subPaint.setAntiAlias(true);
        subReadPaint = new Paint();
        subReadPaint.setAntiAlias(true);

        clipRect = new Rect();
    }

    /**
     * The read state picks the dimmer paints. Baselines are offsets from topOffset, the top of the
     * row.
     */
    private void drawItemText(Canvas canvas, LeRssItemModel model, int topOffset) {
        int x = ThemeDimens.getPadding();
        int y = titleBaselineY + topOffset;

        if (model.isRead()) {
            canvas.drawText(model.getShortTitle(), x, y, readTitlePaint);
        } else {
            canvas.drawText(model.getShortTitle(), x, y, titlePaint);
        }

        x = ThemeDimens.getPadding();
        y = subtitleBaselineY + topOffset;

        if (model.isRead()) {
            canvas.drawText(model.getAuthor() + "  " + model.getTimeText(), x, y, subReadPaint);
        } else {
            canvas.drawText(model.getAuthor() + "  " + model.getTimeText(), x, y, subPaint);
        }
    }

    /**
     * Items older than a day (86,400,000 ms) get a formatted date. Newer ones get empty text, so
     * their subtitle is the author followed by two spaces.
     */
    private void updateRelativeTime(LeRssItemModel model) {
        long timestamp = model.getTimestamp();
        long delta = System.currentTimeMillis() - timestamp;
        if (delta > 24 * 60 * 60 * 1000) {
            model.setTimeText(LeFileExplorerUtils.formatDate(getContext(), timestamp));
        } else {
            model.setTimeText("");
        }
    }

    private void updateClipRect() {
        int left = leftMargin + leftPadding;
        int right = getMeasuredWidth() - rightMargin - rightPadding;
        // Text rows start below the image, and row k begins (k - 1) rows lower. For example,
        // topPadding 16, image 200, margin 12, rowHeight 60 and pressedIndex 2 give a top of 288.
        int top = topPadding + topImageHeight + titleTopMargin + rowHeight * (pressedIndex - 1);
        // Stops above the divider, so the pressed background does not cover it.
        int bottom = top + rowHeight - dividerDrawable.getIntrinsicHeight();

        clipRect.set(left, top, right, bottom);
    }

    /**
     * Widths come from the screen width, not this view's width. A title that contains any of three
     * specific characters loses a further 24 or 12 dp. Item 0's title is shortened too.
     */
    private void wrapItemTitles() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (itemModels != null) {
            for (Object item : itemModels) {
                LeRssItemModel model = (LeRssItemModel) item;
                String title = model.getTitle().trim();

                int width = dm.widthPixels - 2 * ThemeDimens.getPadding();
                if (title.contains("\u201c")) {
                    width -= ViewUtils.dpToPx(getContext(), 24);
                }
                if (title.contains("\uff1a")) {
                    width -= ViewUtils.dpToPx(getContext(), 12);
                }
                if (title.contains("\u3000")) {
                    width -= (ViewUtils.dpToPx(getContext(), 12));
                }
                model.setShortTitle(LeTextUtil.ellipsize(title, LeThemeOldApi.getTextPaint(), width));
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int left = leftMargin + leftPadding;
        int right = getMeasuredWidth() - rightPadding;
        int top = topPadding + topImageHeight + titleTopMargin;
        // size - 1 dividers are drawn, one at the bottom of each text row. For example, 5 models
        // give 4 rows and 4 dividers. The right edge leaves out rightMargin, unlike the clip
        // rectangle.
        for (int i = 0, count = itemModels.size() - 1; i < count; i++) {
            top += rowHeight;
            dividerDrawable.setBounds(
                    left, top - dividerDrawable.getIntrinsicHeight(),
                    right, top);
            dividerDrawable.draw(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The last row uses the background with rounded bottom corners, and every other row uses
        // the plain one.
        if (pressedIndex < itemModels.size() - 1) {
            middleBgDrawable.setState(getDrawableState());
        } else {
            bottomBgDrawable.setState(getDrawableState());
        }

    }

    public List getItemModel() {
        return itemModels;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Only a pressed text row is repainted, and only within its clip rectangle. A press on the
        // image area (0) is ignored.
        if (pressedIndex > 0) {
            updateClipRect();
            invalidate(clipRect);
        }
    }

    @Override
    public void onClick(View view) {
        if (LeNetStatus.isNetworkAvailable() && LeExploreManager.getIsLoadImageSafely()) {
            imageLoadAllowed = true;
        }
        // An index of 0 opens the top image item. An out-of-range index, from a touch below the
        // last row, does nothing.
        if (itemModels != null && itemModels.size() > pressedIndex && pressedIndex >= 0) {
            LeRssManager.getInstance().goUrl((LeRssItemModel) itemModels.get(pressedIndex), channel);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The pressed background is drawn for text rows only. If the list holds a single model,
        // pressedIndex 0 also matches the last-item branch.
        if (pressedIndex > 0 && pressedIndex < itemModels.size() - 1) {
            middleBgDrawable.setBounds(clipRect);
            middleBgDrawable.draw(canvas);
        } else if (pressedIndex == itemModels.size() - 1) {
            bottomBgDrawable.setBounds(clipRect);
            bottomBgDrawable.draw(canvas);
        }
        int top = topPadding;
        top += topImageHeight + titleTopMargin;
        // Rows start at model 1, because model 0 is shown by the image view.
        for (int i = 1, count = itemModels.size(); i < count; ++i) {
            drawItemText(canvas, (LeRssItemModel) itemModels.get(i), top);
            top += rowHeight;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int imageLeft = leftMargin + leftPadding;
        int imageTop = topPadding;

        int margin = ViewUtils.dpToPx(getContext(), 12);

        imageTop += margin;
        ViewUtils.layoutAt(topImageView, imageLeft, imageTop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed: the 200 dp image, five item heights and spacing level 4, whatever
        // the number of models.
        int height = ViewUtils.dpToPx(getContext(), 200);
        rowHeight = ThemeDimens.getItemHeight();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height + ThemeDimens.getItemHeight() * 5 + ThemeDimens.getSpacing(4));
        // The image spans the width left after both margins and both paddings.
        contentWidth = width - (leftMargin + rightMargin + leftPadding + rightPadding);
        ViewUtils.measureView(topImageView, contentWidth, topImageHeight);

    }

    @Override
    public void onThemeChanged() {
        titlePaint.setTextSize(ThemeDimens.getTitleTextSize());
        titlePaint.setColor(LeThemeOldApi.getRssContentText());
        readTitlePaint.setTextSize(ThemeDimens.getTitleTextSize());
        readTitlePaint.setColor(LeThemeOldApi.getRssContentReadedText());
        subPaint.setTextSize(ThemeDimens.getSubTextSize());
        subPaint.setColor(LeThemeOldApi.getRssContentSubText());
        subReadPaint.setTextSize(ThemeDimens.getSubTextSize());
        subReadPaint.setColor(LeThemeOldApi.getRssContentSubReadedText());
        dividerDrawable = LeTheme.getDrawable("divide_line");
        middleBgDrawable = LeTheme.getDrawable("common_card_item_bg");
        // The callback routes the drawable's state repaints to invalidateDrawable.
        middleBgDrawable.setCallback(this);
        // The casts below require the theme's common_card_item_bg to be a LeStateBgDrawable. Only
        // this copy gets rounded bottom corners, with the theme's radius.
        bottomBgDrawable = LeTheme.getDrawable("common_card_item_bg");
        bottomBgDrawable.setCallback(this);
        ((LeStateBgDrawable) bottomBgDrawable).setBottomLeftCorner(true);
        ((LeStateBgDrawable) bottomBgDrawable).setBottomRightCorner(true);
        ((LeStateBgDrawable) bottomBgDrawable).setCornerRadius(ThemeDimens.getCornerRadius());
        int titleHeight = ThemeDimens.getTitlebarHeight();
        titleBaselineY = LeTextUtil.getTwoLineBaseline(ThemeDimens.getItemHeight(),
                LeThemeOldApi.getTextPaint(), LeThemeOldApi.getSubTextPaint(),
                titleHeight) + ThemeDimens.getSpacing(0);
        // The subtitle sits one title-bar height plus one sub-text size below the title baseline.
        subtitleBaselineY = titleBaselineY + titleHeight + ThemeDimens.getSubTextSize();
        // Text sizes may have changed with the theme, so the titles are shortened again.
        wrapItemTitles();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A touch above the first text row selects 0. Below it, each rowHeight band is the
                // next index: topPadding 16, image 200, margin 12, row 60 and y 300 give
                // (300 - 228) / 60 + 1 = 2.
                if (event.getY() < topImageHeight + topPadding + titleTopMargin) {
                    pressedIndex = 0;
                } else {
                    pressedIndex = (int) ((event.getY() - topImageHeight - topPadding - titleTopMargin) / rowHeight) + 1;
                }
                break;
        }
        // super turns the gesture into a click, and onClick then uses the pressedIndex recorded on
        // the way down.
        return super.onTouchEvent(event);
    }

    public void setItemModel(final List models) {
        // A list equal to the current one is ignored. A new list must hold at least one model,
        // because model 0 is read at once.
        if (itemModels == null || !itemModels.equals(models)) {
            itemModels = models;
            topImageView.setItemModel((LeRssItemModel) itemModels.get(0));

            wrapItemTitles();

            // Only the text rows get a fresh age text and read state. Model 0 is left to the image
            // view.
            for (int i = 1; i < itemModels.size(); ++i) {
                LeRssItemModel model = (LeRssItemModel) itemModels.get(i);
                updateRelativeTime(model);
                model.refreshReadState();

            }
            // postInvalidate schedules a redraw and may be called from a non-UI thread.
            postInvalidate();
        }
    }

}
