/*
 * Draws the pull-to-refresh row above the left-screen news list: an arrow or spinner icon next to
 * a status line. Its measured height is visibleHeight, which the caller sets through
 * setVisibleHeight, while intrinsicHeight (50 dp) is the height of the content band. Icon and text
 * are pinned to the bottom of the visible area and centred within that band, so they slide into
 * view as the header grows. setState picks the image, text and animation, and because the icon
 * size differs in state 2, both measuring and layout branch on state.
 */
package com.lenovo.browser.home.left.newslist.view;

import android.content.Context;
import androidx.annotation.IntRange;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.core.ui.LeRefreshAndLoadListViewHeader;
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;

public class LeLeftScreenNewsListViewHeader extends LeRefreshAndLoadListViewHeader implements LeThemable {

    /**
     * Starts at 0, so the header measures to zero height until setVisibleHeight is called.
     */
    private int visibleHeight;
    private int intrinsicHeight;
    private int normalIconWidth;
    private int normalIconHeight;
    /**
     * Size of the spinning icon used in state 2. The arrow in the other states uses the 20 dp
     * normal size.
     */
    private int refreshIconWidth;
    private int refreshIconHeight;
    private int iconGap;
    private int textSize;

    private ImageView arrowIcon;
    private TextView statusText;

    private int textColor;

    private RotateAnimation spinAnimation;

    // 0 = pull to refresh, 1 = release to refresh, 2 = refreshing
    private int state = 0;

    public LeLeftScreenNewsListViewHeader(Context context) {
        super(context);
        initDimens();
        initViews();
        applyTheme();
    }

    private void initDimens() {
        intrinsicHeight = ViewUtils.dpToPx(getContext(), 50);
        normalIconWidth = ViewUtils.dpToPx(getContext(), 20);
        normalIconHeight = ViewUtils.dpToPx(getContext(), 20);
        refreshIconWidth = ViewUtils.dpToPx(getContext(), 22);
        refreshIconHeight = ViewUtils.dpToPx(getContext(), 22);
        iconGap = ViewUtils.dpToPx(getContext(), 5);
        textSize = ViewUtils.dpToPx(getContext(), 12);

        spinAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(800);
        spinAnimation.setRepeatCount(RotateAnimation.INFINITE);
    }

    private void initViews() {
        statusText = new TextView(getContext());
        statusText.setText("下拉刷新");
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        arrowIcon = new ImageView(getContext());
        arrowIcon.setScaleType(ImageView.ScaleType.CENTER);
        arrowIcon.setImageResource(2130837940);

        addView(statusText);
        addView(arrowIcon);
    }

    private void applyTheme() {
        textColor = LeTheme.getColor("LeftScreenNewsListViewHeader_TextColor");

        statusText.setTextColor(textColor);
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public int getVisibleHeight() {
        return visibleHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // onMeasure makes the same choice, so the two branches must stay in step.
        int curIconWidth = (state == 2) ? refreshIconWidth : normalIconWidth;
        int curIconHeight = (state == 2) ? refreshIconHeight : normalIconHeight;

        int iconAndTextWidthTogether = iconGap + curIconWidth +statusText.getMeasuredWidth();

        int iconLeft = (getMeasuredWidth() - iconAndTextWidthTogether) / 2;
        // Bottom-anchored centring: with a measured height of 120 px, intrinsicHeight 50 and a 20
        // px icon, iconTop = 120 - 20 - 15 = 85, which centres the icon in the lowest 50 px. When
        // the header is shorter than 50 px, the top goes negative and the icon starts above the
        // header's top edge.
        int iconTop = getMeasuredHeight() - curIconHeight - (intrinsicHeight-curIconHeight)/2;

        ViewUtils.layoutAt(arrowIcon,iconLeft,iconTop);

        int textLeft = iconLeft + curIconWidth + iconGap;
        // Uses the same bottom-anchored formula as the icon, with the text's natural height in
        // place of the icon height.
        int textTop = getMeasuredHeight() - statusText.getMeasuredHeight() - (intrinsicHeight-statusText.getMeasuredHeight())/2;

        ViewUtils.layoutAt(statusText,textLeft,textTop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int width = parentWidth;
        // The height comes only from visibleHeight, and the parent's height spec is ignored.
        int height = visibleHeight;

        int curIconWidth = (state == 2) ? refreshIconWidth : normalIconWidth;
        int curIconHeight = (state == 2) ? refreshIconHeight : normalIconHeight;

        ViewUtils.measureView(arrowIcon,curIconWidth,curIconHeight);
        // UNSPECIFIED specs give the text its natural size for onLayout to read back.
        statusText.measure(0,0);

        setMeasuredDimension(width,height);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public void setState(@IntRange(from = 0, to = 2) int st) {
        // An equal state does nothing, so calls repeated on every pull step don't reset the image
        // or restart the spin.
        if (st != state) {
            state = st;
            switch (st) {
                case 0:
                    statusText.setText("下拉刷新");
                    arrowIcon.setImageResource(2130837940);
                    arrowIcon.clearAnimation();
                    break;
                case 1:
                    statusText.setText("释放立即更新");
                    arrowIcon.setImageResource(2130837941);
                    arrowIcon.clearAnimation();
                    break;
                case 2:
                    statusText.setText("正在刷新");
                    arrowIcon.setImageResource(2130837942);
                    // The spin keeps running until a switch to state 0 or 1 clears it.
                    arrowIcon.startAnimation(spinAnimation);
                    break;
            }
        }
    }

    @Override
    public void setVisibleHeight(int height) {
        visibleHeight = height;
        // Triggers a new measure and layout pass, which picks up the height and repositions icon
        // and text.
        requestLayout();
    }

}
