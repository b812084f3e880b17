/*
 * Presents a single-choice list in a dialog body, where each added option is a row with its label
 * on the left and a radio icon on the right. Rows are measured to the content width minus side
 * padding and stacked top-down from the inherited top padding at a fixed theme row height. A click
 * on an unselected row marks it through setSelect and then reports its id to the listener. In
 * slide mode the content width follows the screen width minus a margin on each side.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ItemView;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;

import java.util.ArrayList;
import java.util.List;

public class RadioOptionList extends DialogView implements View.OnClickListener {
    public interface OptionSelectListener {
        void onSelected(int id);
    }

    private List<RadioOptionItem> items;
    /**
     * The last row marked by setSelect; it stays null until a matching id is selected.
     */
    private RadioOptionItem selectedItem;

    private int itemHeight;
    private int itemPadding;
    private OptionSelectListener selectListener;
    /**
     * Set only by the two-argument constructor; the one-argument form leaves it false.
     */
    private boolean slideMode;
    private int slideMargin;


    public RadioOptionList(Context context) {
        super(context);
        items = new ArrayList<>();
        initDimensions();
    }

    public RadioOptionList(Context context, boolean slideMode) {
        super(context);
        this.slideMode = slideMode;
        items = new ArrayList<>();
        initDimensions();
        if (slideMode) {
            this.slideMargin = context.getResources().getDimensionPixelOffset(R.dimen.slide_dialog_margin);
            // Example: a 1080px screen with a 40px margin gives 1000px of content width.
            this.contentWidth = ViewUtils.getScreenWidth(context) - slideMargin * 2;
        }
    }

    private void initDimensions() {
        itemHeight = ThemeDimens.getItemHeight();
        itemPadding = ThemeDimens.getPadding();
    }

    public void addItem(int id, String text) {
        RadioOptionItem item = new RadioOptionItem(getContext());
        item.setId(id);
        item.setText(text);
        item.setOnClickListener(this);
        addView(item);
        items.add(item);
    }

    /**
     * Returns 0 when nothing has been selected, so this result cannot be told apart from a real
     * option id of 0.
     */
    public int getSelected() {
        if (selectedItem == null) {
            return 0;
        }
        return selectedItem.getId();
    }

    @Override
    public void onClick(View v) {
        RadioOptionItem item = (RadioOptionItem) v;
        // Clicks on the selected row are ignored, and with no listener set a click neither changes
        // the selection nor reports anything.
        if (!item.isSelected() && selectListener != null) {
            setSelect(item.getId());
            selectListener.onSelected(item.getId());
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (slideMode) {
            // Recomputed here so a rotation gets the new screen width, then a new layout is
            // requested.
            contentWidth = ViewUtils.getScreenWidth(getContext()) - slideMargin * 2;
            requestLayout();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = itemHeight;
        int padding = ThemeDimens.getPadding();

        // Rows sit at the theme padding from the left and move down one itemHeight each, with no
        // gap.
        int currentTop = paddingTop + ViewUtils.dpToPx(getContext(), 0);
        for (RadioOptionItem item : items) {
            ViewUtils.layoutAt(item, padding, currentTop);
            currentTop += height;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: four rows give paddingTop + headerHeight + 4 × itemHeight, with no bottom
        // padding added.
        int measuredHeight = paddingTop + headerHeight + itemHeight * items.size();
        int height = itemHeight;
        int width = contentWidth - itemPadding * 2;
        for (RadioOptionItem item : items) {
            ViewUtils.measureView(item, width, height);
        }
        setMeasuredDimension(contentWidth, measuredHeight);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        initDimensions();
    }

    /**
     * Marks every row whose id matches and clears the rest. With duplicate ids the last match
     * becomes selectedItem; with no match, selectedItem keeps its old value.
     */
    public void setSelect(int id) {
        for (RadioOptionItem item : items) {
            if (item.getId() == id) {
                item.setSelected(true);
                selectedItem = item;
            } else {
                item.setSelected(false);
            }
        }
    }

    public void setSingleChoiceListener(OptionSelectListener listener) {
        this.selectListener = listener;
    }

    public class RadioOptionItem extends ItemView {

        private Drawable radioIcon;
        private Paint textPaint = new Paint();
        private String text;

        public RadioOptionItem(Context context) {
            super(context);
            textPaint.setAntiAlias(true);
            applyTheme();
            setFocusable(true);
        }

        private void applyTheme() {
            radioIcon = LeTheme.getDrawable("radiobox");
            textPaint.setColor(LeTheme.getColor("SingleOptionDialogContent_RadioItem_TextColor"));
            textPaint.setTextSize(ThemeDimens.getTextSize());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (radioIcon != null) {
                int top = (getMeasuredHeight() - radioIcon.getIntrinsicHeight()) / 2;
                // Copies the row state, such as selected, onto the icon so a state-aware radio
                // drawable can show the choice.
                radioIcon.setState(getDrawableState());
                radioIcon.setBounds(getMeasuredWidth() - radioIcon.getIntrinsicWidth(), top, getMeasuredWidth(), top + radioIcon.getIntrinsicHeight());
                radioIcon.draw(canvas);
            }
            int textY = LeTextUtil.getTextBaseline(getMeasuredHeight(), textPaint);
            // The label is drawn at x 0 on a baseline computed for the row height.
            canvas.drawText(text, 0, textY, textPaint);
        }


        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);

        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // With no height given the row falls back to 25dp; the width is used as given.
            if (height == 0) {
                height = ViewUtils.dpToPx(getContext(), 25);
            }
            setMeasuredDimension(width, height);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            applyTheme();
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
