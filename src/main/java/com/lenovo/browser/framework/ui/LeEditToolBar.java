/*
 * Lays out one or two text buttons side by side in a bar of themed height, each taking an equal
 * share of the width. Each click is forwarded to the listener with the button's id. Those ids
 * double as child indices, which is how setButtonEnabled finds the button. dispatchDraw paints a
 * line along the top edge and, with more than one button, a vertical divider at the boundary
 * computed in onMeasure. Theme changes re-read the height, divider and button colours and redraw.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;

public class LeEditToolBar extends LeFrameViewGroup implements
        View.OnClickListener {
    /**
     * Used both as view ids and as child indices; the two agree only because button1 is added
     * before button2.
     */
    public static int BUTTON_ID_FIRST = 0;
    public static int BUTTON_ID_SECOND = 1;

    private Drawable divider;
    private int buttonHeight;
    private int dividerX;
    private LeEditToolBarListener listener;
    private int buttonCount;

    public interface LeEditToolBarListener {
        public void onButtonClick(int id);
    }

    /**
     * text1 and text2 are string resource ids; text2 is used only when buttonCount is exactly 2.
     */
    public LeEditToolBar(Context context, int buttonCount, int text1,
            int text2, LeEditToolBarListener listener) {
        super(context);
        setWillNotDraw(false);
        this.listener = listener;
        this.buttonCount = buttonCount;

        TextButton button1 = new TextButton(getContext(), text1);
        button1.setOnClickListener(this);
        button1.setId(BUTTON_ID_FIRST);
        button1.setTextSize(ThemeDimens.getTextSize(3));
        addView(button1);
        if (buttonCount == 2) {
            TextButton button2 = new TextButton(getContext(), text2);
            button2.setOnClickListener(this);
            button2.setId(BUTTON_ID_SECOND);
            button2.setTextSize(ThemeDimens.getTextSize(3));
            addView(button2);
        }

        applyTheme();
    }

    private void applyTheme() {
        buttonHeight = ThemeDimens.getItemHeight(7);
        divider = LeTheme.getDrawable("divide_line");
        for (int i = 0; i < buttonCount; i++) {
            TextButton button = (TextButton) getChildAt(i);
            button.setBackgroundColor(LeTheme.getColor("EditToolBar_Button_BackgroundColor"));
            button.setTextColor(LeTheme.getColor("EditToolBar_Button_TextColor"));
            button.setTextPressedColor(LeTheme.getColor("EditToolBar_Button_TextColor_Pressed"));
            button.setTextDisabledColor(LeTheme.getColor("EditToolBar_Button_TextColor_Disabled"));
        }

        invalidate();
    }

    public void setButtonEnabled(int id, boolean enabled) {
        // Ids outside the current child range are ignored, as are children that are not
        // TextButtons.
        if (id >= 0 && id < getChildCount()) {
            View view = getChildAt(id);
            if (view instanceof TextButton) {
                ((TextButton) view).setEnabled(enabled);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (buttonCount > 1) {
            // The vertical divider starts at dividerX and uses the drawable's intrinsic height as
            // its width, spanning the full bar height.
            divider.setBounds(dividerX, 0,
                    dividerX + divider.getIntrinsicHeight(), getMeasuredHeight());
            divider.draw(canvas);
        }
        // The top line is drawn after the children, so it lies over them, across the full width at
        // the drawable's intrinsic height.
        divider.setBounds(0, 0, getMeasuredWidth(), divider.getIntrinsicHeight());
        divider.draw(canvas);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onButtonClick(v.getId());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed left to right at y 0, each starting where the previous one's
        // measured width ends.
        int left = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ViewUtils.layoutAt(getChildAt(i), left, 0);
            left += getChildAt(i).getMeasuredWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = buttonHeight;
        // dividerX is both each button's width and the x of the vertical divider: a 720 px bar
        // with two buttons gives 360 for each.
        dividerX = width / buttonCount;
        for (int i = 0; i < buttonCount; i++) {
            ViewUtils.measureView(getChildAt(i), dividerX, height);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }
}
