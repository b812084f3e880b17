/*
 * Lists plain text options in a dialog body without an OK button; clicking a row reports its id to
 * the listener and keeps no selection. Each row is a fixed 52dp high and is laid out top-down from
 * the inherited top padding at full content width. One theme drawable supplies the divider lines
 * for the list and its rows. The list draws a line at the top of each row, and each row also draws
 * one at its own top.
 */
package com.lenovo.browser.framework.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;

import java.util.ArrayList;
import java.util.List;

public class TextOptionList extends DialogView implements View.OnClickListener {

    private List<TextOptionItem> items;
    /**
     * Loaded before any row exists, because rows draw it in their own onDraw; reloaded on theme
     * change.
     */
    private Drawable rowDividerDrawable;
    private TextChoiceListener listener;

    public interface TextChoiceListener {
        void onItemSelected(int id);
    }

    public TextOptionList(Context context) {
        super(context);

        items = new ArrayList<>();
        initDimensions();
        // Hides the OK button, so a row click is the only way to choose.
        setHasOkButton(false);
    }

    private void initDimensions() {
        rowDividerDrawable = LeTheme.getDrawable("divide_line");
    }

    /**
     * Rows appear in the order they are added; the id is only passed back on click.
     */
    public void addItem(int id, String name) {
        TextOptionItem item = new TextOptionItem(getContext(), name);
        item.setId(id);
        item.setOnClickListener(this);
        addView(item);
        items.add(item);
    }

    @Override
    public void onClick(View v) {
        TextOptionItem item = (TextOptionItem) v;
        // Reported on every click, including repeated clicks on the same row.
        if (listener != null) {
            listener.onItemSelected(item.getId());
        }
    }

    public class TextOptionItem extends TextButton {
        public TextOptionItem(Context context, String text) {
            super(context, text);
            setWillNotDraw(false);
            applyTheme();
        }

        private void applyTheme() {
            setTextSize(ThemeDimens.getTextSize());
            setTextColor(LeTheme.getColor("SingleTextOptionDialogContent_TextItem_TextColor"));
            setTextPressedColor(LeTheme.getColor("SingleTextOptionDialogContent_TextItem_TextColor_Pressed"));
            setPressBgColor(LeTheme.getColor("SingleTextOptionDialogContent_TextItem_BackgroundColor_Pressed"));
            setFocusBgColor(LeTheme.getColor("SingleTextOptionDialogContent_TextItem_BackgroundColor_Focused"));
            // setBackground exists from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                setBackground(LeTheme.getDrawableWithStateColor("dialog_button", null));
            } else {
                setBackgroundDrawable(LeTheme.getDrawableWithStateColor("dialog_button", null));
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Drawn across the top of the row at the drawable's intrinsic height, after the button
            // content so it sits above it.
            rowDividerDrawable.setBounds(0, 0, getMeasuredWidth(), rowDividerDrawable.getIntrinsicHeight());
            rowDividerDrawable.draw(canvas);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (height == 0) {  //未指定高度时使用默认高度
                height = ViewUtils.dpToPx(getContext(), 52);
            }
            setMeasuredDimension(width, height);
        }

        @SuppressLint("NewApi")
        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            applyTheme();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int currentTop = paddingTop;
        rowDividerDrawable.setBounds(0, currentTop, getMeasuredWidth(), currentTop + rowDividerDrawable.getIntrinsicHeight());
        rowDividerDrawable.draw(canvas);
        // Starts at 1 and adds the previous row's height, so n rows get n lines. Three 52dp rows
        // under paddingTop P give lines at P, P+52dp and P+104dp, and none below the last row.
        for (int i = 1; i < items.size(); i++) {
            TextOptionItem item = items.get(i - 1);
            currentTop += item.getMeasuredHeight();
            rowDividerDrawable.setBounds(0, currentTop, getMeasuredWidth(), currentTop + rowDividerDrawable.getIntrinsicHeight());
            rowDividerDrawable.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The same 52dp that onMeasure uses, so measured and laid-out positions agree.
        int height = ViewUtils.dpToPx(getContext(), 52);

        int currentTop = paddingTop + ViewUtils.dpToPx(getContext(), 0);
        for (TextOptionItem item : items) {
            ViewUtils.layoutAt(item, 0, currentTop);
            currentTop += height;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: five rows give paddingTop + headerHeight + 260dp, with no bottom space added.
        int measuredHeight = paddingTop + headerHeight + ViewUtils.dpToPx(getContext(), 52) * items.size();
        int height = ViewUtils.dpToPx(getContext(), 52);
        for (TextOptionItem item : items) {
            ViewUtils.measureView(item, contentWidth, height);
        }
        setMeasuredDimension(contentWidth, measuredHeight);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        initDimensions();
    }

    /**
     * Replaces any earlier listener; with null, clicks report nothing.
     */
    public void setSingleTextChoiceListener(TextChoiceListener listener) {
        this.listener = listener;
    }


}
