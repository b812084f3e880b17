/*
 * Shows one option setting as a chooser: a group of checkable rows, one per option item, above a
 * small summary text. bind stores the option value and item listener, then fillOptions builds the
 * rows, marks the current item and focuses the first row. A click re-marks the rows, detaches the
 * whole chooser from its parent and reports the clicked row's position to the item listener.
 * Down-arrow presses that find no further focus target below are passed to an optional chooser
 * listener.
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

import com.lenovo.browser.core.ui.LeLinearLayout;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;

public class LeOptionView extends LeLinearLayout implements View.OnClickListener {
    /**
     * Asked only when a down-arrow press finds nothing focusable below; its boolean result becomes
     * the result of dispatchKeyEvent for that key.
     */
    public interface LeSettingChooserListenerChangedListener {
        boolean onChanged();
    }

    private LeGroupView groupView;
    private TextView quoteView;
    /**
     * Null until bind runs; fillOptions dereferences it, so fillOptions is only called from bind.
     */
    LeItemValue.LeOptionValue optionValue;
    /**
     * May stay null; onClick then only updates the check marks and detaches the chooser.
     */
    private LeItemView.LeItemViewListener itemViewListener;

    private LeSettingChooserListenerChangedListener chooserListener;

    public LeOptionView(Context context) {
        super(context);
        setTag("setting_option_view");
        // initViews must run before applyTheme, which styles quoteView and replaces groupView's
        // layout params.
        initViews();
        setOrientation(LinearLayout.VERTICAL);
        applyTheme();
    }

    private void initViews() {
        int m = ThemeDimens.getPadding();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // These margins apply only to the summary text: the theme padding at the sides and bottom,
        // and a fixed 6 dp at the top.
        params.setMargins(m, ViewUtils.dpToPx(getContext(), 6), m, m);
        groupView = new LeGroupView(getContext());
        // groupView is added without params here; applyTheme then gives it full-width params with
        // a negative top margin.
        addView(groupView);
        quoteView = new TextView(getContext());
        quoteView.setGravity(Gravity.LEFT);
        quoteView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        addView(quoteView, params);

    }

    private void fillOptions() {
        int c = optionValue.items.size();
        for (int i = 0; i < c; i++) {
            LeItemValue.LeOptionItem item = (LeItemValue.LeOptionItem) optionValue.items.get(i);
            OptionItemView itemView = new OptionItemView(this,
                    getContext(), item.label, item.description);
            itemView.setId(0);
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
            // Checked by reference identity: only the exact object held as currentItem is marked,
            // not an equal copy.
            if (optionValue.currentItem == item) {
                itemView.setChecked(true);
            } else {
                itemView.setChecked(false);
            }
            // Position and total count go to the base view; for three items the rows get indexes
            // 0, 1, 2, each with group size 3.
            itemView.setIndex(i);
            itemView.setGroupSize(c);
            // Loads the tinted checkmark and the base theme before the row is attached.
            itemView.onThemeChanged();
            groupView.addView(itemView);
        }
        // Focus starts on the first row so arrow keys can move through the options; with no items,
        // no row is focused.
        if (optionValue.items.size() > 0) {
            groupView.getChildAt(0).requestFocus();
        }
    }

    private void applyTheme() {// 设置style
        quoteView.setTextColor(LeTheme
                .getColor("Settings_OptionView_QuoteView_TextColor"));
        // The divider height becomes a negative top margin, lifting the group by one divider line;
        // a 1 px line gives a margin of -1.
        int xLineHeight = LeTheme.getDrawable("divide_line")
                .getIntrinsicHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, -xLineHeight, 0, 0);
        groupView.setLayoutParams(params);
        ViewUtils.setDrawableBackground(this, LeTheme.getFeatureWallpaper());
        ViewUtils.setDrawableBackground(groupView, LeTheme.getDrawable("unit_bg"));

    }

    public void bind(LeItemValue.LeOptionValue oValue,
            LeItemView.LeItemViewListener listener) {
        this.optionValue = oValue;
        this.itemViewListener = listener;
        fillOptions();
        // A null summary leaves the summary text as it was, which is empty on a new view.
        if (optionValue.summary != null) {
            quoteView.setText(optionValue.summary);
        }
    }

    public boolean handleKeyEvent(KeyEvent e) {
        boolean handled = false;
        View focused = findFocus();
        if (e.getAction() == KeyEvent.ACTION_DOWN) {
            switch (e.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Looks for a focusable view below the current focus within this view only; null
                // means focus is already on the lowest reachable row.
                View v = FocusFinder.getInstance().findNextFocus(this, focused,
                        View.FOCUS_DOWN);
                if (v == null && chooserListener != null) {
                    // Only in that case is the chooser listener asked. Other keys and key-up
                    // events are never handled here.
                    handled = chooserListener.onChanged();
                }
                break;

            default:
                break;
            }
        }
        return handled;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children, such as the focused row, get the key first; handleKeyEvent runs only when they
        // do not consume it.
        return super.dispatchKeyEvent(event) ? true : handleKeyEvent(event);
    }

    /**
     * One option row: the base item view with no icons, detail or description, plus a checkmark at
     * the right edge when checked.
     */
    public static class OptionItemView extends LeItemBaseView {

        private String title;
        private boolean checked = false;
        /**
         * Tinted checkmark, reloaded on each theme change so its colour follows the current theme.
         */
        private Drawable checkDrawable;
        final LeOptionView owner;
        private int index;
        private int groupSize;

        public OptionItemView(LeOptionView leOptionView, Context context,
                String titleStr, String descriptStr) {
            super(context);
            owner = leOptionView;
            title = titleStr;
            setFocusable(true);
            initPaints();

        }

        private void initPaints() {
            checkDrawable = LeTheme.getDrawableWithColorFilter("checkmark",
                    "common_indicate_button");
        }

        @Override
        protected boolean isTitleCentered() {
            return false;
        }

        @Override
        protected boolean hasExpandIcon() {
            return false;
        }

        @Override
        protected boolean hasArrowIcon() {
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
                // The checkmark sits one theme padding from the right edge and is centred
                // vertically; width 400, a 24x24 icon, padding 16 and height 48 give x 360 and y
                // 12.
                int drawable_x = getMeasuredWidth()
                        - checkDrawable.getIntrinsicWidth()
                        - ThemeDimens.getPadding();
                int drawable_y = (getMeasuredHeight() - checkDrawable
                        .getIntrinsicHeight()) / 2;
                ViewUtils.drawDrawable(canvas, checkDrawable, drawable_x, drawable_y);
            }
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            initPaints();
        }

        public void setChecked(boolean flag) {
            checked = flag;
            // postInvalidate lets this be called off the UI thread; the new state shows on the
            // next draw.
            postInvalidate();
        }

        public void setGroupSize(int size) {
            groupSize = size;
        }

        public void setIndex(int i) {
            index = i;
        }

    }

    @Override
    public void onClick(View v) {
        // Unchecks every row except the clicked one, so only the clicked row stays checked.
        for (int i = 0; i < groupView.getChildCount(); i++) {
            OptionItemView myView = (OptionItemView) groupView.getChildAt(i);
            if (groupView.getChildAt(i).equals(v)) {
                myView.setChecked(true);
            } else {
                myView.setChecked(false);
            }
        }

        // The chooser removes itself before reporting; groupView still holds the rows, so
        // indexOfChild below still finds v.
        ViewUtils.detachFromParent(this);
        if (itemViewListener != null) {
            int index = groupView.indexOfChild(v);
            // The listener receives the row position boxed as an Integer, not the option item
            // itself; clicking the third row passes 2.
            itemViewListener.onValueSet(index);
        }

    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    public void setListener(LeSettingChooserListenerChangedListener chooserListener) {
        this.chooserListener = chooserListener;
    }

}
