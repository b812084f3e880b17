/*
 * Draws one menu cell: a state-aware icon centred near the top, an optional small badge beside it,
 * and a text label along the bottom. drawableStateChanged maps the view's drawable state to an
 * index into stateSets and forwards the state to stateIcon. draw then picks the background from
 * that index, using the theme-dependent colour only when the index is 0 and canPress is set.
 * setStateIconDrawable must be called with a StateIconDrawable before the view is measured or
 * drawn, because onMeasure and onDraw read its intrinsic size.
 */
package com.lenovo.browser.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.StateSet;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ItemView;
import com.lenovo.browser.core.ui.StateIconDrawable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class MenuItemView extends ItemView {
    /**
     * getStateIndex checks these rows in order and the first match wins, so pressed (row 0) beats
     * focus or selection, and a plain enabled view falls through to row 4.
     */
    static final int[][] stateSets = new int[][] {
        { android.R.attr.state_pressed }, /* 0 */
        { android.R.attr.state_focused, android.R.attr.state_enabled }, /* 1 */
        { android.R.attr.state_focused }, /* 2 */
        { android.R.attr.state_selected, android.R.attr.state_enabled }, /* 3 */
        { android.R.attr.state_enabled }, /* 4 */
    };
    private String text;
    private boolean canPress;
    /**
     * Index of the first matching row of stateSets for the last drawable state, or -1 when none
     * matches; draw reads it.
     */
    protected int stateIndex;
    private Paint disabledPaint = new Paint();
    protected Drawable icon;
    /**
     * When true, onDraw also draws icon at iconWidth by iconHeight next to the state icon.
     */
    private boolean iconVisible;
    private int iconWidth;
    private int iconHeight;
    private TextView textView;
    /**
     * Must be a StateIconDrawable; setStateIconDrawable assigns it through a cast.
     */
    protected StateIconDrawable stateIcon;
    /**
     * Applied to icon in dark theme; in other themes null is passed, which clears any filter.
     */
    private ColorFilter darkColorFilter;

    protected MenuItemView(Context context) {
        super(context);
        // The label is the only child view; both icons are painted directly in onDraw.
        textView = new TextView(context);
        addView(textView);
    }

    private void updateTextColor() {
        if (LeThemeManager.getInstance().isDarkTheme()) {
            textView.setTextColor(getResources().getColor(R.color.menu_login_text_night_color));
        } else {
            textView.setTextColor(getResources().getColor(R.color.menu_login_text_color));
        }
    }

    private void updateBackground() {
        if (LeThemeManager.getInstance().isDarkTheme()) {
            setBackgroundColor(getResources().getColor(R.color.menu_item_bg_night));
        } else {
            setBackgroundColor(getResources().getColor(R.color.menu_item_bg));
        }
    }

    /**
     * Linear scan that returns the first row whose attributes are all present in states. For
     * example, a pressed, enabled view matches row 0 before row 4, while a view that is neither
     * enabled, focused, selected nor pressed matches nothing and gets -1.
     */
    protected int getStateIndex(int[] states) {
        final int[][] stateSet = stateSets;
        for (int i = 0; i < stateSet.length; i++) {
            if (StateSet.stateSetMatches(stateSet[i], states))
                return i;
        }
        return -1;
    }

    @Override
    public void draw(Canvas canvas) {
        // The background is set after super.draw has already painted it, so a colour change shows
        // on the next frame rather than this one.
        super.draw(canvas);
        // Row 0 is the pressed row; an item that cannot be pressed keeps whatever background it
        // already had.
        if (stateIndex == 0) {
            if (getCanPress()) {
                updateBackground();
            }
        } else {
            setBackgroundColor(getResources().getColor(R.color.menu_item_bg_normal));
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The state is read once and used for both the index and the icon, which keeps the two in
        // step.
        int[] states = getDrawableState();
        stateIndex = getStateIndex(states);
        if (stateIcon != null) {
            stateIcon.setState(states);
        }
    }

    public boolean getCanPress() {
        return canPress;
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The state icon is centred horizontally 16 dp from the top; a 200 px wide view with a 48
        // px icon gives left 76.
        int left = (getMeasuredWidth() - stateIcon.getIntrinsicWidth()) / 2;
        int top = ViewUtils.dpToPx(getContext(), 16);
        if (stateIcon != null) {
            stateIcon.setBounds(left, top, left + stateIcon.getIntrinsicWidth(),
                    top + stateIcon.getIntrinsicHeight());
            stateIcon.draw(canvas);
            if (iconVisible) {
                // The badge's right edge is left px from the view's right edge, which lines it up
                // with the state icon's right edge, and it sits 2 dp lower. With width 200, left
                // 76 and iconWidth 20, newLeft is 104.
                int newLeft = getMeasuredWidth() - left - iconWidth;
                int newTop = top + ViewUtils.dpToPx(getContext(), 2);
                icon.setBounds(newLeft, newTop, newLeft + iconWidth, newTop + iconHeight);
                icon.draw(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The label starts 4 dp from the left and is bottom-aligned, using the size measured in
        // onMeasure.
        int left = ViewUtils.dpToPx(getContext(), 4);
        int top = getMeasuredHeight() - textView.getMeasuredHeight();
        ViewUtils.layoutAt(textView, left, top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the parent spec whatever its mode; height is always the
        // menu_item_height dimension.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) getResources().getDimension(R.dimen.menu_item_height);
        setMeasuredDimension(width, height);

        // The label gets the width minus 4 dp on each side and the height left below the icon and
        // the 16 dp top gap. At density 1, with width 200, height 80 and a 40 px icon, that is 192
        // by 24.
        int textViewWidth = width - ViewUtils.dpToPx(getContext(), 4) * 2;
        int textViewHeight = height - stateIcon.getIntrinsicHeight() - ViewUtils.dpToPx(getContext(), 16);
        int textWidthMeasureSpec = MeasureSpec.makeMeasureSpec(textViewWidth,
                MeasureSpec.EXACTLY);
        int textHeightMeasureSpec = MeasureSpec.makeMeasureSpec(textViewHeight,
                MeasureSpec.EXACTLY);

        textView.measure(textWidthMeasureSpec, textHeightMeasureSpec);
    }

    @Override
    public void onThemeChanged() {
        if (icon != null) {
            icon.setColorFilter(
                    LeThemeManager.getInstance().isDarkTheme() ? darkColorFilter : null);
        }
        disabledPaint.setColorFilter(ColorFilters.createColorFilter(LeThemeOldApi.getDisableColor()));
        updateTextColor();
    }

    public void setCanPress(boolean canPress) {
        this.canPress = canPress;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Focusability follows the enabled flag, so disabled items are skipped during focus
        // navigation.
        this.setFocusable(enabled);
        super.setEnabled(enabled);
    }

    public void setIcon(int id) {
        setIcon(getResources().getDrawable(id));
    }

    public void setIcon(Drawable icon) {
        // Replaces only the normal-state drawable inside stateIcon, so setStateIconDrawable must
        // have run first.
        stateIcon.setNormalDrawable(icon);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    public void setStateIconDrawable(Drawable stateIcon) {
        this.stateIcon = (StateIconDrawable) stateIcon;
        // Re-runs the state mapping so the new drawable gets the current state at once.
        this.drawableStateChanged();
    }
    
    public void setText(int resid) {
        // The string is kept so getText can return it.
        text = getResources().getString(resid);
        textView.setText(text);
        postInvalidate();
    }
}
