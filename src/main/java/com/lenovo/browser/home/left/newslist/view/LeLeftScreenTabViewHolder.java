/*
 * Holds one cell of the tab grids: a FrameLayout root containing a fixed-size title and, for
 * editable holders only, a small check icon that starts hidden and sits over the title's top-right
 * corner. The editable, activated and disabled flags choose the title's text color and background
 * drawable through updateBackground. That method runs again whenever setActivated, setDisabled or
 * a theme change updates them.
 */
package com.lenovo.browser.home.left.newslist.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeResources;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public class LeLeftScreenTabViewHolder extends RecyclerView.ViewHolder implements LeThemable {
    private FrameLayout rootLayout;

    private RoundRectTextView titleView;
    private ImageView checkIcon;

    private int itemWidth, itemHeight, itemHorizontalMargin, itemVerticalMargin;
    private int iconWidth, iconHeight;
    private int checkIconOffsetX, checkIconOffsetY;

    /**
     * Fixed at construction; it decides whether the check icon exists and which branch
     * updateBackground takes.
     */
    boolean editable;
    boolean disabled;
    boolean activated;

    public LeLeftScreenTabViewHolder(View itemView, boolean editable) {
        super(itemView);
        this.editable = editable;
        // The itemView must be a FrameLayout: any other view leaves rootLayout null, and
        // initDimens then fails on it.
        if (itemView instanceof FrameLayout) {
            rootLayout = (FrameLayout) itemView;
        }
        initDimens();
        initViews();
        applyTheme();
    }

    private void initDimens() {
        itemWidth = ViewUtils.dpToPx(rootLayout.getContext(), 56);
        itemHeight = ViewUtils.dpToPx(rootLayout.getContext(), 30);
        itemHorizontalMargin = ViewUtils.dpToPx(rootLayout.getContext(), 16);
        itemVerticalMargin = ViewUtils.dpToPx(rootLayout.getContext(), 8);
        iconWidth = ViewUtils.dpToPx(rootLayout.getContext(), 14);
        iconHeight = ViewUtils.dpToPx(rootLayout.getContext(), 14);
        checkIconOffsetX = ViewUtils.dpToPx(rootLayout.getContext(), 25);
        // These offsets are also used as the width and height of the check icon view, which is
        // larger than its 14 dp bitmap; CENTER_INSIDE centers the bitmap within it.
        checkIconOffsetY = ViewUtils.dpToPx(rootLayout.getContext(), 25);
    }

    private void initViews() {
        titleView = new RoundRectTextView(rootLayout.getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(12.0f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        layoutParams.setMargins(itemHorizontalMargin, itemVerticalMargin, itemHorizontalMargin, itemVerticalMargin);
        titleView.setLayoutParams(layoutParams);
        rootLayout.addView(titleView);
        if (editable) {
            Bitmap checkIconBitmap = BitmapFactory.decodeResource(rootLayout.getResources(), R.drawable.ic_tab_edit_check);
            checkIconBitmap = Bitmap.createScaledBitmap(checkIconBitmap, iconWidth, iconHeight, false);
            checkIcon = new ImageView(rootLayout.getContext());
            checkIcon.setImageBitmap(checkIconBitmap);
            checkIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            checkIcon.setVisibility(View.INVISIBLE);
            // Worked example with a 112 px title, a 32 px side margin, a 16 px top margin and a 50
            // px icon view: left = 112 + 32 - 25 = 119 and top = 16 - 25 = -9. The icon's center
            // then lands at (144, 16), the title's top-right corner.
            FrameLayout.LayoutParams checkIconParams = new FrameLayout.LayoutParams(checkIconOffsetX, checkIconOffsetY);
            // Center the icon on the top-right corner of the title.
            checkIconParams.leftMargin = itemWidth + itemHorizontalMargin - checkIconOffsetX / 2;
            checkIconParams.topMargin = itemVerticalMargin - checkIconOffsetY / 2;
            checkIcon.setLayoutParams(checkIconParams);
            rootLayout.addView(checkIcon);
        }
    }

    private void applyTheme() {
        if (checkIcon != null) {
            if (LeThemeManager.getInstance().isNightTheme()) {
                // In the night theme, the check icon is dimmed with a semi-transparent black
                // filter; otherwise the filter is cleared.
                checkIcon.setColorFilter(Color.argb(127, 0, 0, 0));
            } else {
                checkIcon.clearColorFilter();
            }
        }
        // Routed through applyTheme, so both the constructor and later theme changes refresh the
        // title's colors.
        titleView.onThemeChanged();
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Stores the flag, then reapplies colors; it has a visible effect only for editable holders
     * that are not activated.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        titleView.updateBackground();
        titleView.invalidate();
    }

    public ImageView getCheckIcon() {
        return checkIcon;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
        titleView.updateBackground();
        titleView.invalidate();
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    class RoundRectTextView extends TextView implements LeThemable {
        public RoundRectTextView(Context context) {
            super(context);
            // The editable flag is already assigned here, because the holder sets it before
            // calling initViews; activated and disabled are still false at this point.
            updateBackground();
        }


        /**
         * Choice order: a non-editable holder always gets the unselected style. An editable holder
         * gets the activated style if activated, even when disabled. Otherwise it gets the
         * disabled style if disabled, else the selected style.
         */
        final void updateBackground() {
            if (editable) {
                if (activated) {
                    setBackgroundDrawable(LeResources.getInstance().getDrawable("news_tab_button_bg_activated"));
                    setTextColor(LeTheme.getColor("LeftScreenTabViewHolder_TextColor_Activated"));
                } else {
                    if (disabled) {
                        setTextColor(LeTheme.getColor("LeftScreenTabViewHolder_TextColor_Disabled"));
                        setBackgroundDrawable(LeResources.getInstance().getDrawable("news_tab_button_bg_disabled"));
                    } else {
                        setTextColor(LeTheme.getColor("LeftScreenTabViewHolder_TextColor_Selected"));
                        setBackgroundDrawable(LeResources.getInstance().getDrawable("news_tab_button_bg_selected"));
                    }
                }
            } else {
                setTextColor(LeTheme.getColor("LeftScreenTabViewHolder_TextColor_Unselected"));
                setBackgroundDrawable(LeResources.getInstance().getDrawable("news_tab_button_bg_unselected"));
            }
        }

        @Override
        public void onThemeChanged() {
            updateBackground();
        }
    }
}
