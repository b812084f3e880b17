/*
 * Draws a fixed-height header row showing a resource title string on a theme-dependent background,
 * with an optional icon button at its right edge. The constructor builds the button only when a
 * click listener is given, then sets up dimensions and applies the theme. Measuring fixes the
 * height, layout places the button, and drawing paints the title with the shared text paint.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;

public class SuggestHeaderView extends BaseContainerView {

    private String title;

    private int headerHeight;
    private int padding;

    private int iconButtonWidth;
    private int iconButtonHeight;


    private Paint textPaint;

    private IconButton iconButton;
    private Drawable background;

    public SuggestHeaderView(Context context, int titleID, int id, OnClickListener listener) {
        super(context);
        title = getResources().getString(titleID);
        if (listener != null) {
            iconButton = new IconButton(getContext());
            iconButton.setPressedColor(getResources().getColor(R.color.suggest_item_icon_button_pressed));
            iconButton.setOnClickListener(listener);
            iconButton.setIcon(id);
            addView(iconButton);
        }
        // initDimensions must run before onThemeChanged because it creates textPaint, which the
        // theme step then styles.
        initDimensions();
        onThemeChanged();
    }

    private void initDimensions() {
        headerHeight = ViewUtils.dpToPx(getContext(), 48);
        padding = ViewUtils.dpToPx(getContext(), 16);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        iconButtonWidth = ViewUtils.dpToPx(getContext(), 54);
        iconButtonHeight = ViewUtils.dpToPx(getContext(), 30);
    }

    /**
     * The title baseline sits 16dp above the bottom edge, which is 32dp down in the 48dp header,
     * and starts at the theme padding.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // background
        background.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // title
        canvas.drawText(title, ThemeDimens.getPadding(), getMeasuredHeight() - padding, textPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // button
        if (iconButton != null) {
            // Right-aligns the button and lifts its bottom 8dp above the header bottom; with the
            // 48dp header and the 30dp button, its top lands at 10dp.
            ViewUtils.layoutAt(iconButton,
                    getMeasuredWidth() - iconButton.getMeasuredWidth(),
                    getMeasuredHeight() - iconButton.getMeasuredHeight() - ViewUtils.dpToPx(getContext(), 8));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height ignores the parent spec and is always the 48dp from initDimensions; width takes
        // whatever size the parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), headerHeight);
        if (iconButton != null) {
            ViewUtils.measureView(iconButton, iconButtonWidth, iconButtonHeight);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        textPaint.setTextSize(ThemeDimens.getTextSize(2));
        // The dark theme uses a colour resource as background and the light theme a named theme
        // drawable; either way, the chosen drawable is the one onDraw resizes.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            textPaint.setColor(Color.parseColor("#4e5055"));
            background = getResources().getDrawable(R.color.tltlebar_bg_dark);
        } else {
            textPaint.setColor(Color.parseColor("#808080"));
            background = LeTheme.getDrawable("common_item_bg");
        }

        ViewUtils.setDrawableBackground(this, background);
    }
}
