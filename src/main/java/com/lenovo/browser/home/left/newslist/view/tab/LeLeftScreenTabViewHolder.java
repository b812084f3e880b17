/*
 * Builds one channel tab for the tab grid: a FrameLayout container holding a fixed-size TabButton,
 * whose centered label shows the name with an optional icon to its right. Sizes are computed first
 * because the button's constructor and layout params read them. The outer flags editable, selected
 * and disabled drive the inner button's background and text colors through applyBackground. The
 * adapter calls setDisabled, setSelectedState and showDeleteIcon on each bind, and the first two
 * restyle the button immediately.
 */
package com.lenovo.browser.home.left.newslist.view.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeResources;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public class LeLeftScreenTabViewHolder extends RecyclerView.ViewHolder implements ThemeListener{
    private FrameLayout container;
    private TabButton button;
    /**
     * True for the subscribed list and fixed at creation; it decides the starting icon and whether
     * selected or disabled styling can apply.
     */
    private boolean editable;
    private boolean disabled;
    private boolean selected;
    private int itemWidth;
    private int itemHeight;
    private int horizontalMargin;
    private int verticalMargin;
    private int drawablePadding;

    public LeLeftScreenTabViewHolder(View view, boolean editableItem) {
        super(view);
        this.editable = editableItem;
        // The adapter passes a new FrameLayout here; initSizes and initButton take their Context
        // from this container.
        if (view instanceof FrameLayout) {
            this.container = (FrameLayout) view;
        }
        initSizes();
        initButton();
        applyTheme();
    }

    private void initSizes() {
        // The button is 68dp wide, its height comes from a dimension resource, and margins of 8dp
        // left and right and 5dp top and bottom surround it.
        itemWidth = ViewUtils.dpToPx(container.getContext(), 68);
        itemHeight = container.getContext().getResources().getDimensionPixelOffset(R.dimen.newstab_item_textheight);
        horizontalMargin = ViewUtils.dpToPx(container.getContext(), 8);
        verticalMargin = ViewUtils.dpToPx(container.getContext(), 5);
        drawablePadding = ViewUtils.dpToPx(container.getContext(), 3);
    }

    private void initButton() {
        button = new TabButton(container.getContext());
        button.setGravity(Gravity.CENTER);
        button.setTextSize(14);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        button.setLayoutParams(params);
        container.addView(button);
        Drawable drawable;
        // Subscribed tabs start with the delete icon and the others with the add icon; in the
        // night theme either is tinted grey with SRC_IN, which keeps the icon's shape and replaces
        // its colors.
        if (editable) {
            drawable = container.getContext().getResources().getDrawable(R.drawable.left_screen_news_list_delete_tab);
            if(LeThemeManager.getInstance().isNightTheme()){
                PorterDuffColorFilter cf = new PorterDuffColorFilter(Color.parseColor("#666666"), PorterDuff.Mode.SRC_IN);
                drawable.setColorFilter(cf);
            }
        } else {
            drawable = container.getContext().getResources().getDrawable(R.drawable.left_screen_news_list_add_tab);
            if(LeThemeManager.getInstance().isNightTheme()){
                PorterDuffColorFilter cf = new PorterDuffColorFilter(Color.parseColor("#666666"), PorterDuff.Mode.SRC_IN);
                drawable.setColorFilter(cf);
            }
        }

        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // before it is attached.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        button.setCompondDrawable(drawable);
    }

    private void applyTheme() {
        button.onThemeChanged();
    }

    public TabButton getButton() {
        return button;
    }

    public void showDeleteIcon(boolean show) {
        if (show) {
            // A fresh drawable is loaded each time, so the night tint matches the theme at the
            // moment of the call.
            Drawable drawable = container.getContext().getResources().getDrawable(R.drawable.left_screen_news_list_delete_tab);
            if(LeThemeManager.getInstance().isNightTheme()){
                PorterDuffColorFilter cf = new PorterDuffColorFilter(Color.parseColor("#666666"), PorterDuff.Mode.SRC_IN);
                drawable.setColorFilter(cf);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            button.setCompondDrawable(drawable);
        } else {
            // Null removes the right-hand icon, leaving only the name.
            button.setCompondDrawable(null);
        }
    }

    public void setDisabled(boolean disable) {
        this.disabled = disable;
        // Restyles immediately, so a rebound holder doesn't keep the previous item's look.
        button.applyBackground();
        button.invalidate();
    }

    public void setSelectedState(boolean selected) {
        this.selected = selected;
        button.applyBackground();
        button.invalidate();
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    /**
     * Inner class so it can read the holder's flags and padding directly; it is a RelativeLayout
     * whose only child is the centered label.
     */
    public class TabButton extends RelativeLayout implements ThemeListener {
        private TextView label;

        public TabButton(Context context) {
            super(context);
            label = new TextView(context);
            label.setCompoundDrawablePadding(drawablePadding);
            LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            label.setLayoutParams(params);
            addView(label);
            // Runs while selected and disabled are still false, so a new subscribed button starts
            // with the ordinary editable style.
            applyBackground();
        }

        private void applyBackground() {
            // Order matters: for subscribed tabs, selected wins over disabled, so a first tab that
            // is also selected shows the activated style. Unsubscribed tabs always get the
            // unselected style.
            if (editable) {
                if (selected) {
                    setBackgroundDrawable(LeResources.getInstance().getDrawable("news_tab_button_bg_activated"));
                    label.setTextColor(LeTheme.getColor("LeftScreenTabViewHolder_TextColor_Activated"));
                } else if (disabled) {
                    setBackgroundDrawable(LeResources.getInstance().getDrawable("news_tab_button_bg_disabled"));
                    label.setTextColor(LeTheme.getColor("LeftScreenTabViewHolder_TextColor_Disabled"));
                } else {
                    setBackgroundDrawable(LeResources.getInstance().getDrawable("news_tab_button_bg_selected"));
                    label.setTextColor(LeTheme.getColor("LeftScreenTabViewHolder_TextColor_Selected"));
                }
            } else {
                setBackgroundDrawable(LeResources.getInstance().getDrawable("news_tab_button_bg_unselected"));
                label.setTextColor(LeTheme.getColor("LeftScreenTabViewHolder_TextColor_Unselected"));
            }
        }

        public CharSequence getText() {
            // Returns empty text if the label doesn't exist yet.
            return label != null ? label.getText() : "";
        }

        @Override
        public void onThemeChanged() {
            // A theme change refreshes only the background and text colors; the icon tint is not
            // recomputed here.
            applyBackground();
        }

        public void setCompondDrawable(Drawable drawable) {
            if (label != null)
                label.setCompoundDrawables(null, null, drawable, null);
        }

        @Override
        public void setGravity(int gravity) {
            // Overridden so the gravity centers the text inside the label rather than changing how
            // the RelativeLayout places its children.
            if (label != null)
                label.setGravity(gravity);
        }

        public void setText(String text) {
            if (label != null)
                label.setText(text);
        }

        public void setTextSize(int size) {
            // The int goes to TextView.setTextSize(float), which treats it as scaled pixels (sp),
            // unlike the pixel sizes used in the header and footer.
            if (label != null)
                label.setTextSize(size);
        }
    }
}
