/*
 * A grid cell that wraps a single channel button. A click asks LeRssManager to select the channel
 * at this cell's index and then to hide the choose-channel view. The cell remembers whether it is
 * selected, so that a theme change can restyle the button with the new theme's drawables and
 * colors. The owning grid must call setIndex, because a cell that never gets an index reports
 * channel 0.
 */
package com.lenovo.browser.rss;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.core.ui.LeGridItem;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.CommonButton;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeRssChannelGridItem extends LeGridItem {
    /**
     * Created in initButton. applySelected does nothing while this is still null.
     */
    LeRssChannelButton button;
    /**
     * Channel position sent to LeRssManager on click. It defaults to 0 until setIndex runs.
     */
    int index;

    /**
     * Last state applied to the button. onThemeChanged reapplies it so that styling is fetched
     * again from the current theme.
     */
    boolean selected;

    public LeRssChannelGridItem(Context context, String title) {
        super(context);
        initButton(title);
    }

    public void initButton(String text) {
        button = new LeRssChannelButton(getContext(), text);
        button.setSelectedStyle(false);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The channel is selected before the chooser is hidden, so the selection is
                // already in place when the chooser view goes away.
                LeRssManager.getInstance().selectChannel(index);
                LeRssManager.getInstance().showChooseChannelView(false);
            }
        });
        addView(button);
    }

    /**
     * The state is recorded only when a button exists, so a call made before initButton leaves
     * selected unchanged.
     */
    public void applySelected(boolean selected) {
        if (button != null) {
            button.setSelectedStyle(selected);
            this.selected = selected;
        }
    }

    public int getIndex() {
        return index;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The button fills the cell from its top-left corner, because onMeasure gives the cell and
        // the button the same size.
        ViewUtils.layoutAt(button, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        float desity = ViewUtils.getDensity(getContext());
        float screenWidth = ViewUtils.getScreenWidth(getContext());
        // Both branches give 56 dp, so the cell is 56 by 30 dp on every screen. This matches the
        // size passed to the button's constructor.
        if (screenWidth > 320 * desity) {
            width = ViewUtils.dpToPx(getContext(), 56);
        } else {
            width = ViewUtils.dpToPx(getContext(), 56);
        }
        height = ViewUtils.dpToPx(getContext(), 30);

        ViewUtils.measureView(button, width, height);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        applySelected(selected);
    }

    public void setIndex(int index) {
        this.index = index;
    }



    // Channel button whose background and text colors follow the selection state
    class LeRssChannelButton extends CommonButton {

        public LeRssChannelButton(Context context, String text) {
            super(context, text, 56, 30);
        }

        /**
         * The selected style uses special_button_bg and the special text color in both the normal
         * and pressed states. The unselected style uses button_bg with the RSS content text color
         * and the ordinary pressed color. Text size is the same in both styles.
         */
        public void setSelectedStyle(boolean isSelected) {
            if (isSelected) {
                ViewUtils.setDrawableBackground(this, LeTheme.getDrawable("special_button_bg"));
                setTextSize(ThemeDimens.getTextSize(1));
                setTextColor(LeThemeOldApi.getSpecialButtonTextColor());
                setTextPressedColor(LeThemeOldApi.getSpecialButtonTextColor());
            } else {
                ViewUtils.setDrawableBackground(this, LeTheme.getDrawable("button_bg"));
                setTextSize(ThemeDimens.getTextSize(1));
                setTextColor(LeThemeOldApi.getRssContentText());
                setTextPressedColor(LeThemeOldApi.getButtonTextColor());
            }
            invalidate();
        }
    }
}
