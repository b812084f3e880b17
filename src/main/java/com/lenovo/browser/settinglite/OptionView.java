/*
 * Shows a vertical page of single-choice rows, one per entry of an OptionValue, above a small note
 * text, and marks the current entry with a checkmark. bind stores the value and listener, rebuilds
 * the rows and gives focus to the first one. A tap re-marks every row so only the tapped one is
 * checked, then reports that row's position to the ItemListener. Keys the child views leave
 * unhandled go to handleKeyEvent, which passes a DPAD down press that finds no further focus
 * target to the BottomEdgeListener.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ThemedLinearLayout;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.settinglite.SettingItemStateView.ItemListener;
import com.lenovo.browser.settinglite.SettingValue.OptionValue;
import com.lenovo.browser.settinglite.SettingValue.OptionEntry;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;

/**
 * Full page listing the options of a OptionValue with a note below; bind must be called before
 * it shows any options.
 */
public class OptionView extends ThemedLinearLayout implements View.OnClickListener {
    /**
     * Holds only OptionItemView children, because onClick casts every child to that type.
     */
    private SettingGroupView optionList;
    private TextView quoteText;
    private BottomEdgeListener bottomEdgeListener;
    /**
     * Package-visible and null until bind; populateOptions reads it without a null check, so it
     * must not run before bind.
     */
    OptionValue optionData;
    private ItemListener itemListener;

    /**
     * The return value says whether the down press at the last row was consumed, and
     * dispatchKeyEvent passes it on as its own result.
     */
    public interface BottomEdgeListener {
        boolean onBottomEdge();
    }

    /**
     * A row that draws its title and, when checked, a checkmark at the right edge; the overrides
     * below turn off the centred title, update tag, arrow, description and detail.
     */
    public class OptionItemView extends SettingItemView {
        /**
         * index and groupSize are set by populateOptions to the row's position and the total row
         * count, and reach the base class through getIndex and getGroupSize.
         */
        private int index;
        private int groupSize;
        private boolean checked = false;
        private String title;
        private Drawable checkmark;

        public OptionItemView(Context context, String title, String label) {
            super(context);
            this.title = title;
            setFocusable(true);
            initResources();
        }

        private void initResources() {
            // Called again from onThemeChanged, so the checkmark takes the new theme's tint.
            checkmark = LeTheme.getDrawableWithColorFilter("checkmark", "common_indicate_button");
        }

        @Override
        protected boolean isTitleCentered() {
            return false;
        }

        @Override
        protected boolean hasUpdateTag() {
            return false;
        }

        @Override
        protected boolean hasArrow() {
            return false;
        }

        @Override
        protected String getDescript() {
            return "";
        }

        @Override
        protected String getDetail() {
            return "";
        }

        @Override
        protected int getGroupSize() {
            return groupSize;
        }

        @Override
        protected int getIndex() {
            return index;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (checked) {
                // The mark sits one padding in from the right edge and is centred vertically: a
                // 600 px wide, 120 px tall row with a 48 px mark and 24 px padding draws it at x
                // 528, y 36.
                int itemWidth = getMeasuredWidth() - checkmark.getIntrinsicWidth() - ThemeDimens.getPadding();
                int itemHeight = (getMeasuredHeight() - checkmark.getIntrinsicHeight()) / 2;
                ViewUtils.drawDrawable(canvas, checkmark, itemWidth, itemHeight);
            }
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            initResources();
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
            // postInvalidate queues a redraw, so the mark changes on the next frame rather than
            // immediately.
            postInvalidate();
        }

        public void setGroupSize(int groupSize) {
            this.groupSize = groupSize;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    public OptionView(Context context) {
        super(context);
        setTag("setting_option_view");
        initViews();
        setOrientation(LinearLayout.VERTICAL);
        applyTheme();
    }

    private void initViews() {
        int margin = ThemeDimens.getPadding();
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // These margins (6 dp on top, padding on the other sides) apply only to the note text; the
        // list gets its own layout params in applyTheme.
        params.setMargins(margin, ViewUtils.dpToPx(getContext(), 6), margin, margin);

        optionList = new SettingGroupView(getContext());
        addView(optionList);

        quoteText = new TextView(getContext());
        quoteText.setGravity(Gravity.LEFT);
        quoteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        addView(quoteText, params);
    }

    private void populateOptions() {
        // Clearing first makes a second bind replace the rows instead of appending to them.
        optionList.removeAllViews();
        int size = optionData.options.size();
        for (int i = 0; i < size; i++) {
            OptionEntry entry = optionData.options.get(i);
            OptionItemView itemLayout = new OptionItemView(getContext(), entry.key, entry.label);
            itemLayout.setId(0);
            itemLayout.setClickable(true);
            itemLayout.setOnClickListener(this);

            // This is an identity comparison: a row is checked only when currentOption is the same
            // object held in the list, not an equal copy.
            if (optionData.currentOption == entry) {
                itemLayout.setChecked(true);
            } else {
                itemLayout.setChecked(false);
            }
            itemLayout.setIndex(i);
            itemLayout.setGroupSize(size);
            // Applies the current theme to the new row before it is attached.
            itemLayout.onThemeChanged();
            optionList.addView(itemLayout);
        }
        // Focus goes to the first row, not to the checked one; an empty list requests no focus,
        // since there would be no child at position 0.
        if (optionData.options.size() > 0) {
            optionList.getChildAt(0).requestFocus();
        }
    }

    private void applyTheme() {
        quoteText.setTextColor(LeTheme.getColor("Settings_OptionView_QuoteView_TextColor"));
        Drawable divide_line = LeTheme.getDrawable("divide_line");
        int divideHeight = divide_line.getIntrinsicHeight();
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // The negative top margin pulls the list up by one divider height; for example, a 2 px
        // divider gives a margin of -2.
        params.setMargins(0, -divideHeight, 0, 0);
        optionList.setLayoutParams(params);

        if (LeThemeManager.getInstance().isNightTheme()) {
            setBackgroundResource(R.color.black);
        } else {
            ViewUtils.setDrawableBackground(this, LeTheme.getFeatureWallpaper());
        }
        ViewUtils.setDrawableBackground(optionList, LeTheme.getDrawable("unit_bg"));
    }

    public void bind(OptionValue optionData, ItemListener itemListener) {
        this.optionData = optionData;
        this.itemListener = itemListener;
        populateOptions();
        // A null description leaves any earlier note text in place, while an empty string clears
        // it.
        if (this.optionData.description != null) {
            quoteText.setText(this.optionData.description);
        }
    }

    public boolean handleKeyEvent(KeyEvent event) {
        View focusedView = findFocus();

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                View nextView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_DOWN);
                // A null result means no focusable view lies below within this page. Only then,
                // and only when a listener is set, is the press handed on; other keys and key-up
                // events return false.
                if (nextView == null && bottomEdgeListener != null) {
                    return bottomEdgeListener.onBottomEdge();
                }
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children get the event first, so handleKeyEvent sees only keys they did not consume and
        // normal focus moves keep precedence.
        boolean result = super.dispatchKeyEvent(event);
        if (!result) {
            return handleKeyEvent(event);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every row is re-marked, so when v is one of the rows, exactly that one ends up checked.
        for (int i = 0; i < optionList.getChildCount(); i++) {
            OptionItemView itemLayout = (OptionItemView) optionList.getChildAt(i);
            if (optionList.getChildAt(i).equals(v)) {
                itemLayout.setChecked(true);
            } else {
                itemLayout.setChecked(false);
            }
        }

        ViewUtils.invalidateTree(OptionView.this);
        if (itemListener != null) {
            // The listener receives the row's position as an Integer, not the entry key; the
            // positions match the options order because populateOptions adds the rows in list
            // order.
            int index = optionList.indexOfChild(v);
            itemListener.onValueChanged(index);
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    public void setListener(BottomEdgeListener bottomEdgeListener) {
        // Only one listener is held; a later call replaces the earlier one.
        this.bottomEdgeListener = bottomEdgeListener;
    }

}
