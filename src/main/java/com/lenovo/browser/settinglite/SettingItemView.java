/*
 * An abstract settings row that paints all of its content on the canvas instead of using child
 * views. It draws a title, an optional detail line under it, an optional update tag after the
 * title, an optional arrow at the right edge and an optional description text aligned to the
 * right. Subclasses supply the texts and flags through abstract getters. applyTheme sets the
 * paints and works out the cached baselines. onMeasure chooses a one-line or two-line height from
 * the detail text and then recomputes the divider rectangle from the item's index and group size.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;

public abstract class SettingItemView extends BaseContainerView {
    protected Paint titlePaint;
    protected Paint detailPaint;
    protected Paint descriptPaint;
    protected Drawable arrowIcon;

    private int tagWidth;
    private int tagHeight;
    private Drawable updateTag;
    private ColorFilter nightFilter;
    private Rect dividerRect;
    private int titleBaseline;
    private int detailBaseline;

    public SettingItemView(Context context) {
        super(context);
        setWillNotDraw(false);
        // initResources has to run first, because applyTheme sets the colours and sizes of the
        // paints and the filter of the tag that it creates.
        initResources();
        applyTheme();
    }

    private void initResources() {
        updateTag = getResources().getDrawable(R.drawable.menu_update_tag);
        nightFilter = ColorFilters.getNightColorFilter();
        dividerRect = new Rect();

        titlePaint = new Paint();
        detailPaint = new Paint();
        descriptPaint = new Paint();

        titlePaint.setAntiAlias(true);
        detailPaint.setAntiAlias(true);
        descriptPaint.setAntiAlias(true);
    }

    private void applyTheme() {
        // The update tag is a 9 dp square.
        tagWidth = ViewUtils.dpToPx(getContext(), 9);
        tagHeight = ViewUtils.dpToPx(getContext(), 9);
        int textSpace = ThemeDimens.getLineSpacing();

        int cellHeight = ThemeDimens.getDoubleLineItemHeight();

        titlePaint.setColor(LeTheme.getColor("Settings_ItemBaseView_TextColor"));
        titlePaint.setTextSize(ThemeDimens.getTitleTextSize());

        detailPaint.setColor(LeTheme.getColor("Settings_ItemBaseView_SubTextColor"));
        detailPaint.setTextSize(
                ThemeDimens.getSubTextSize());

        descriptPaint.setColor(LeTheme.getColor("Settings_ItemBaseView_DescriptTextColor"));
        descriptPaint.setTextSize(ThemeDimens.getSubTextSize());

        // The title gets a single-line baseline, computed in the two-line cell height, when it is
        // centred or there is no detail text. Otherwise it gets the upper baseline of a two-line
        // layout.
        if (isTitleCentered() || ChannelUtils.isEmpty(getDetail())) {
            titleBaseline = LeTextUtil.getTextBaseline(cellHeight, titlePaint);
        } else {
            titleBaseline = LeTextUtil.getTwoLineBaseline(cellHeight, titlePaint,
                    detailPaint, textSpace);
        }
        // For example, a title baseline of 40, a detail text height of 30 and line spacing of 6
        // give a detail baseline of 76.
        detailBaseline = titleBaseline + LeTextUtil.getTextHeight(detailPaint) + textSpace;

        if(updateTag != null) {
            // The background is set only when the tag drawable exists. It is black in the night
            // theme, and colour 0 otherwise.
            int backgroundColor = 0;
            if (LeThemeManager.getInstance().isNightTheme()) {
                updateTag.setColorFilter(nightFilter);
                backgroundColor = getContext().getResources().getColor(R.color.black);
            } else {
                updateTag.setColorFilter(null);
            }
            setBackgroundColor(backgroundColor);
        }
        // The arrow icon is loaded with a colour filter from the theme.
        arrowIcon = LeTheme.getDrawableWithColorFilter(
                "see_more_icon", "settings_option_descript");
    }

    protected abstract boolean isTitleCentered();
    protected abstract boolean hasUpdateTag();
    protected abstract String getTitle();
    protected abstract String getDetail();
    protected abstract String getDescript();
    protected abstract boolean hasArrow();
    protected abstract int getIndex();
    protected abstract int getGroupSize();

    /**
     * Sets the rectangle from the group layout. With height 100 and a divider of 2, a single item
     * gets 2 to 98. The first of several gets line spacing to 98, and every later item gets 0 to
     * 98, the last one included.
     */
    private void updateDividerRect() {
        int dividerHeight = LeTheme.getDrawable("divide_line")
                .getIntrinsicHeight();
        int left = 0;
        int right = getMeasuredWidth() - 0;
        int top = 0;
        int bottom = 0;

        if (getGroupSize() == 1) {
            top = dividerHeight;
            bottom = getMeasuredHeight() - 0;
        } else if (getIndex() == 0) {
            top = ThemeDimens.getLineSpacing();
            bottom = getMeasuredHeight() - dividerHeight;
        } else {
            top = 0;
            if (getIndex() == getGroupSize() - 1) {
                bottom = getMeasuredHeight() - 0;
            } else {
                bottom = getMeasuredHeight() - dividerHeight;
            }
        }
        // This extra subtraction applies to the last item in addition to any branch above. That is
        // why a single item also loses the divider height at the bottom.
        if (getIndex() == getGroupSize() - 1) {
            bottom -= dividerHeight;
        }
        dividerRect.set(left, top, right, bottom);
    }

    /**
     * An empty hook that onDraw calls while the view is pressed, before any text is drawn, so
     * subclasses can paint under the text.
     */
    protected void drawPressed(Canvas canvas) {
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isPressed()) {
            drawPressed(canvas);
        }

        String title = getTitle();
        String detail = getDetail();
        String descript = getDescript();

        // Null texts become empty strings so that drawText and measureText always get a string.
        if(title == null) {
            title = "";
        }
        if(detail == null) {
            detail = "";
        }
        if(descript == null) {
            descript = "";
        }

        int textStart = ThemeDimens.getPadding();

        int titleStart = textStart;
        if (isTitleCentered()) {
            titleStart = LeTextUtil.getCenteredTextX(getMeasuredWidth(),
                    titlePaint, title);
        }

        int titleY;
        // Without a detail line, the title baseline is recomputed from the actual measured height.
        // With one, the cached two-line baseline is used.
        if (ChannelUtils.isEmpty(detail)) {
            titleY = LeTextUtil.getTextBaseline(getMeasuredHeight(),
                    titlePaint);
        } else {
            titleY = titleBaseline;
        }

        canvas.drawText(title, titleStart, titleY, titlePaint);

        // Starts from the left padding, not from titleStart. For a centred title the tag is
        // therefore placed at the padding plus the title width.
        int tagX = textStart + (int) titlePaint.measureText(title);

        // Places the top of the tag one text height above the title baseline, then half a tag
        // height lower again.
        int tagY = titleY - LeTextUtil.getTextHeight(titlePaint)
                + tagHeight / 2;

        if (!ChannelUtils.isEmpty(detail)) {
            // The detail line uses the same x as the title, so it is centred only when the title
            // is.
            int detailX = titleStart;
            int detailY = detailBaseline;
            canvas.drawText(detail, detailX, detailY, detailPaint);
        }

        if (hasUpdateTag()) {
            updateTag.setBounds(tagX, tagY, tagX
                    + tagWidth, tagY + tagHeight);
            updateTag.draw(canvas);
        }

        if (hasArrow()) {
            // With a width of 1080, padding of 48 and a 24 px icon, the arrow's left edge is at
            // 1008. It is centred vertically.
            int arrowLeft = getMeasuredWidth()
                    - ThemeDimens.getPadding()- arrowIcon.getIntrinsicWidth();
            int arrowTop = (getMeasuredHeight() - arrowIcon.getIntrinsicHeight()) / 2;
            ViewUtils.drawDrawable(canvas, arrowIcon, arrowLeft, arrowTop);
        }

        if (!ChannelUtils.isEmpty(descript)) {
            int descriptWidth;
            int descriptGap;
            if (hasArrow()) {
                // The description ends at the arrow's width plus a gap of getSpacing(6) before the
                // right edge. Without an arrow, the gap is the theme padding instead.
                descriptWidth = ((int)(getMeasuredWidth() - descriptPaint.measureText(descript))
                        - arrowIcon.getIntrinsicWidth());
                descriptGap = ThemeDimens.getSpacing(6);
            } else {
                descriptWidth = ((int)(getMeasuredWidth() - descriptPaint.measureText(descript)));
                descriptGap = ThemeDimens.getPadding();
            }
            // With a width of 1080, a 200 px text and a 24 px arrow, the description starts at 856
            // minus the gap.
            canvas.drawText(descript, descriptWidth - descriptGap,
                    LeTextUtil.getTextBaseline(
                            getMeasuredHeight(), descriptPaint), descriptPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = ThemeDimens.getDoubleLineItemHeight();
        // The parent's height spec is ignored. The row is two-line height when it has detail text
        // and single-item height when it does not.
        if (ChannelUtils.isEmpty(getDetail())) {
            height = ThemeDimens.getItemHeight();
        }
        setMeasuredDimension(width, height);
        // Runs after every measure, because the rectangle depends on the measured size.
        updateDividerRect();
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
