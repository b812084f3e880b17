/*
 * Draws the date header for one history section: a title-bar background, a bottom divider and a
 * label. The label is the localized "today" string or a month/day pair. The header is always 29dp
 * high and as wide as the screen. Theme changes reload the colours and drawables. The adapter
 * hands it a section model, and a redraw is posted only when that model changes.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.LeButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.IdUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;

public class LeHistoryListSection extends LeButton {

    private LeHistorySectionModel sectionModel;

    private Drawable divider;

    private static int sectionHeightDp = 29;

    private int sectionHeightPx;

    private int width;

    private Drawable titleBarBackground;

    private Paint textPaint;

    public LeHistoryListSection(Context context) {
        super(context);
        initSizes();
        initResources();
    }

    private void initSizes() {
        sectionHeightPx = ViewUtils.dpToPx(getContext(), sectionHeightDp);
        // Uses the screen width rather than the parent's width. onMeasure reads it again each
        // time.
        width = ViewUtils.getScreenWidth(getContext());

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
    }

    private void initResources() {
        divider = LeTheme.getDrawable("divide_line");
        titleBarBackground = LeTheme.getFeatureTitleBarBackground();
        textPaint.setColor(LeTheme.getColor("HistoryListSection_TextColor"));
        textPaint.setTextSize(ThemeDimens.getSubTextSize());
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int dh = LeTheme.getDrawable("divide_line")
                .getIntrinsicHeight();

        // The background leaves the bottom divider-height strip for the divider.
        titleBarBackground.setBounds(0, 0, width, getMeasuredHeight() - dh);
        titleBarBackground.draw(canvas);

        // The divider fills the bottom strip that the background leaves free.
        divider.setBounds(0, getMeasuredHeight() - dh, width, getMeasuredHeight());
        divider.draw(canvas);

        if (null != sectionModel) {
            int x = ThemeDimens.getPadding();
            // The baseline comes from LeTextUtil for the full header height, and the text starts
            // at the theme padding.
            int y = LeTextUtil.getTextBaseline(getMeasuredHeight(), textPaint);
            String property = "";
            if (IdUtils.isToday(sectionModel.getDate())) {
                property = getResources().getString(R.string.history_section_today);
            } else {
                // For other days the label is month/day: 1 is added to the month value and the day
                // is padded to two digits. For example, a month value of 2 and day 5 give "3/05".
                int data = IdUtils.getDayOfMonth(sectionModel.getDate());

                String day = Integer.toString(data);
                if (data < 10) {
                    day = "0" + day;
                }

                property = Integer.toString(IdUtils.getMonth(sectionModel.getDate()) + 1)
                        + "/" + day;

            }
            canvas.drawText(property, x, y, textPaint);

        }
    }

    /**
     * Ignores both measure specs: the width is the current screen width and the height is the
     * fixed 29dp converted to pixels.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = ViewUtils.getScreenWidth(getContext());
        setMeasuredDimension(width, sectionHeightPx);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        initResources();
    }

    /**
     * Posts a redraw only when a different (non-equal) model arrives, so recycled headers with the
     * same model skip it.
     */
    public void setSectionModel(LeHistorySectionModel sectionModel) {
        if (this.sectionModel == null || !this.sectionModel.equals(sectionModel)) {
            this.sectionModel = sectionModel;
            postInvalidate();
        }
    }
}
