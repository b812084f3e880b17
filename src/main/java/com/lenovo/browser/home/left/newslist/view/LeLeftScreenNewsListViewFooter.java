/*
 * Draws the bottom row of the left-screen news list: a spinning icon followed by a status line,
 * centred as one block in a row whose height is footerHeight. The constructor runs initDimens,
 * initViews and applyTheme in that order, because the text view needs the computed text size and
 * theming needs the text view. startLoading and finishLoading change visibility and footerHeight
 * and then call requestLayout, so onMeasure reports the new height. setState swaps the text,
 * clickability and spinner for each of its three cases.
 */
package com.lenovo.browser.home.left.newslist.view;

import android.content.Context;
import androidx.annotation.IntRange;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.core.ui.LeRefreshAndLoadListViewFooter;
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;

public class LeLeftScreenNewsListViewFooter extends LeRefreshAndLoadListViewFooter implements LeThemable {

    private int footerHeight;
    private int iconWidth;
    private int iconHeight;
    private int iconGap;
    private int textSize;

    private ImageView loadingIcon;
    private TextView loadingText;

    private int textColor;

    /**
     * Built in initDimens and reused on every switch into state 0. It turns once every 800 ms
     * about the icon's centre and repeats until setState clears it.
     */
    private RotateAnimation spinAnimation;

    // 0 = loading, 1 = network error, 2 = no more data
    private int state = -1;

    public LeLeftScreenNewsListViewFooter(Context context) {
        super(context);
        initDimens();
        initViews();
        applyTheme();
    }

    private void initDimens() {
        footerHeight = ViewUtils.dpToPx(getContext(), 50);
        iconWidth = ViewUtils.dpToPx(getContext(), 22);
        iconHeight = ViewUtils.dpToPx(getContext(), 22);
        iconGap = ViewUtils.dpToPx(getContext(), 5);
        textSize = ViewUtils.dpToPx(getContext(), 12);

        spinAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(800);
        spinAnimation.setRepeatCount(RotateAnimation.INFINITE);
    }

    private void initViews() {
        loadingText = new TextView(getContext());
        // The size is given in pixels because textSize was already converted from dp, so it isn't
        // scaled a second time.
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        loadingText.setText("正在加载中");

        loadingIcon = new ImageView(getContext());
        loadingIcon.setScaleType(ImageView.ScaleType.CENTER);
        loadingIcon.setImageResource(2130837942);

        addView(loadingText);
        addView(loadingIcon);

        // Keeps focus off the child views so the row acts as one unit. It starts unclickable, and
        // only setState case 1 makes it clickable.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setClickable(false);
    }

    private void applyTheme() {
        textColor = LeTheme.getColor("LeftScreenNewsListViewFooter_TextColor");

        loadingText.setTextColor(textColor);
    }

    @Override
    public void startLoading() {
        setVisibility(VISIBLE);
        setState(0);
        // Restores the 50 dp height that finishLoading set to zero, so the next measure pass gives
        // the row its full size again.
        footerHeight = ViewUtils.dpToPx(getContext(), 50);
        requestLayout();
    }

    @Override
    public void finishLoading() {
        setVisibility(GONE);
        setState(0);
        footerHeight = 0;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centres icon and text as one block. For example, a 360 px wide footer with a 22 px icon,
        // a 5 px gap and 60 px of text gives an 87 px block, so iconLeft is (360 - 87) / 2 = 136.
        int iconAndTextWidthTogether = iconWidth + iconGap + loadingText.getMeasuredWidth();

        int iconLeft = (getMeasuredWidth() - iconAndTextWidthTogether) / 2;
        // Vertical centring uses footerHeight rather than the measured height, and onMeasure sets
        // the measured height from the same field.
        int iconTop = (footerHeight - iconHeight) / 2;

        ViewUtils.layoutAt(loadingIcon, iconLeft, iconTop);

        int textLeft = iconLeft + iconWidth + iconGap;
        int textTop = (footerHeight - loadingText.getMeasuredHeight()) / 2;

        ViewUtils.layoutAt(loadingText, textLeft, textTop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full width from the spec whatever its mode and ignores heightMeasureSpec, so
        // the height is always footerHeight.
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int width = parentWidth;
        int height = footerHeight;

        ViewUtils.measureView(loadingIcon, iconWidth, iconHeight);
        // Zero specs mean UNSPECIFIED, so the text takes its natural size, which onLayout reads
        // back.
        loadingText.measure(0, 0);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public void setState(@IntRange(from = 0, to = 2) int st) {
        // An unchanged state does nothing, so repeated calls don't restart the spin. Because state
        // starts at -1, the first call always applies.
        if (state != st) {
            state = st;
            switch (st) {
                case 0:
                    loadingText.setText("正在加载中...");
                    setClickable(false);
                    loadingIcon.setVisibility(VISIBLE);
                    loadingIcon.startAnimation(spinAnimation);
                    break;
                case 1:
                    loadingText.setText("网络异常，点击加载");
                    setClickable(true);
                    loadingIcon.setVisibility(GONE);
                    loadingIcon.clearAnimation();
                    break;
                case 2:
                    loadingText.setText("没有更多数据了");
                    setClickable(false);
                    loadingIcon.setVisibility(GONE);
                    loadingIcon.clearAnimation();
                    break;
            }
        }
    }

}
