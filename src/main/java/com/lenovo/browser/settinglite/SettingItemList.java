/*
 * Builds a vertical list of settings cells. Each cell is a SettingCell that wraps one
 * SettingItemRow. A row stacks a themed title strip above any caller-supplied content view and
 * draws a divider just under the title. Every cell gets the same margin on all four sides. The row
 * and its title reapply their theme colours and text size on onThemeChanged.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.ThemedLinearLayout;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;

import java.util.ArrayList;

public class SettingItemList extends ThemedLinearLayout {
    public SettingItemList(Context context, ArrayList<SettingCell> items) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);

        addItems(items);
    }

    private void addItem(SettingCell item, boolean last) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The same ThemeDimens.getSpacing(2) margin goes on all four sides, so neighbouring cells
        // are separated by twice that amount.
        int margin = ThemeDimens.getSpacing(2);
        params.rightMargin = margin;
        params.leftMargin = margin;
        params.topMargin = margin;
        params.bottomMargin = margin;

        addView(item, params);

    }

    private void addItems(ArrayList<SettingCell> items) {
        // A null list leaves the layout empty and does not throw.
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            SettingCell item = items.get(i);
            addItem(item, i == items.size() - 1);
        }
    }

    static class SettingItemRow extends ThemedLinearLayout {
        RowTitle title;
        RowContent content;

        private Drawable divider;
        private int paddingLeft;
        private int paddingRight;

        /**
         * buildChildren needs the title in place before onDraw reads its height, and applyTheme
         * loads the divider that onDraw draws, so both must run in the constructor.
         */
        public SettingItemRow(Context context, String title, View content) {
            super(context);
            setOrientation(VERTICAL);

            loadDimens(context);
            buildChildren(context, title, content);
            applyTheme();
        }

        private void applyTheme() {
            divider = LeTheme.getDrawable("divide_line");
            setBackgroundColor(LeTheme.getColor("Settings_DebugContentView_BackgroundColor"));
        }

        private void loadDimens(Context context) {
            paddingLeft = ThemeDimens.getPadding();
            paddingRight = ThemeDimens.getPadding();
        }

        private void buildChildren(Context context, String title, View content) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.title = new RowTitle(context, title);
            addView(this.title, params);

            this.content = new RowContent(context, content);
            params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            addView(this.content, params);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Divider sits directly below the title
            int left = paddingLeft;
            // With a title measured at 56 px, the divider covers y 56 to 56 plus its intrinsic
            // height. It is inset by the theme padding on the left and right.
            int top = title.getMeasuredHeight();
            divider.setBounds(left, top, getMeasuredWidth() - paddingRight, top
                    + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }

        class RowTitle extends BaseContainer {

            TextView label;

            public RowTitle(Context context, String value) {
                super(context);

                buildLabel(context, value);
                // Lets this container run its own draw pass.
                setWillNotDraw(false);
                setContentDescription("title");
                applyTheme();
            }

            private void applyTheme() {
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens.getTitleTextSize());
                label.setTextColor(LeTheme.getColor("Settings_DebugContentView_PanelTitle_TextColor"));
            }

            private void buildLabel(Context context, String value) {
                label = new TextView(context);
                label.setText(value);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.leftMargin = ThemeDimens.getPadding();
                // The label is inset by the theme padding on the left and has 15 dp above and
                // below it.
                params.topMargin = params.bottomMargin = ViewUtils.dpToPx(
                        context, 15);
                addView(label, params);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The default measure runs first so the label gets measured. After that the height
                // is replaced by the theme item height and the measured width is kept.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int height = ThemeDimens.getItemHeight();
                setMeasuredDimension(getMeasuredWidth(), height);
            }

            @Override
            public void onThemeChanged() {
                applyTheme();
            }
        }

        class RowContent extends BaseContainer {
            public RowContent(Context context, View view) {
                super(context);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.topMargin = 0;
                params.bottomMargin = 0;
                // The content is inset horizontally by the theme padding and has no vertical
                // margin.
                params.leftMargin = params.rightMargin = ThemeDimens.getPadding();
                addView(view, params);
                setContentDescription("content");
            }
        }

        @Override
        public void onThemeChanged() {
            applyTheme();
        }
    }

    static class SettingCell extends BaseContainer {
        SettingItemRow row;

        public SettingCell(Context context, String title, View content) {
            super(context);
            // Each cell holds exactly one row and stretches it to the cell's full width.
            row = new SettingItemRow(context, title, content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(row, params);
        }

        public void onTitleChanged(String newTitle) {
        }
    }
}
