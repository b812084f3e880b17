/*
 * Draws the pull-to-refresh header above the news list: a refresh icon, a status text beside it,
 * and a full-size message overlay. The parent pull logic reports how far the list is pulled
 * through setVisibleHeight, which becomes the measured height and triggers relayout. Icon and text
 * are anchored to the bottom intrinsicHeight band, so they slide into view as the header grows.
 * setState chooses between a still icon (0 or 1) and a larger spinning one (2) and hides the
 * overlay; setShowMessage later fades the overlay in with a theme-dependent color.
 */
package com.lenovo.browser.home.left.newslist.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntRange;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.LeRefreshAndLoadListViewHeader;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public class NewsHeaderView extends LeRefreshAndLoadListViewHeader implements ThemeListener {

    /**
     * Full height of the header when completely revealed (50dp); icon and text are vertically
     * centered within a band of this height at the bottom.
     */
    private int intrinsicHeight;
    /**
     * Current pulled height, set by the parent through setVisibleHeight and used directly as the
     * measured height.
     */
    private int visibleHeight;
    private int idleIconWidth;
    private int idleIconHeight;
    /**
     * While refreshing (state 2) the icon is measured at 22dp, 2dp larger than the idle size.
     */
    private int loadingIconWidth;
    private int loadingIconHeight;
    private int iconSpacing;
    private int textSize;
    private int textColor;
    private RotateAnimation rotateAnimation;
    // 2 means refreshing (spinning icon)
    private int state = 0;
    private ImageView arrowIcon;
    private TextView statusText;
    private TextView messageView;

    public NewsHeaderView(Context context) {
        super(context);
        initDimentions();
        initViews();
        applyThemeColor();
    }

    private void initDimentions() {
        intrinsicHeight = ViewUtils.dpToPx(getContext(), 50);
        idleIconWidth = ViewUtils.dpToPx(getContext(), 20);
        idleIconHeight = ViewUtils.dpToPx(getContext(), 20);
        loadingIconWidth = ViewUtils.dpToPx(getContext(), 22);
        loadingIconHeight = ViewUtils.dpToPx(getContext(), 22);
        iconSpacing = ViewUtils.dpToPx(getContext(), 5);
        textSize = ViewUtils.dpToPx(getContext(), 14);
        // One full turn per second around the icon center, repeating until setState leaves state
        // 2.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000L);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    private void initViews() {
        statusText = new TextView(getContext());
        statusText.setText("");
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        arrowIcon = new ImageView(getContext());
        arrowIcon.setScaleType(ImageView.ScaleType.CENTER);
        arrowIcon.setImageResource(R.drawable.left_screen_news_list_header_refresh);
        messageView = new TextView(getContext());
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        messageView.setGravity(Gravity.CENTER);
        // The overlay fills the header, so its centered message covers the icon and status text
        // while shown.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(statusText);
        addView(arrowIcon);
        addView(messageView, params);
    }

    @Override
    public void onThemeChanged() {
        applyThemeColor();
    }

    private void applyThemeColor() {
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
    public void setShowMessage(String message) {
        // A null message leaves the current display untouched, including any running spin.
        if (message == null) {
            return;
        }
        // Stops the spin and any unfinished fade, so the fade always restarts from alpha 0 and
        // runs for 500 ms.
        arrowIcon.clearAnimation();
        messageView.clearAnimation();
        // Background and text color follow the dark or light theme at the moment the message is
        // shown; applyThemeColor later touches only statusText.
        if(LeThemeManager.getInstance().isDarkTheme()){
            messageView.setBackgroundResource(R.color.Left_News_Update_Toast_Bg_Night);
            messageView.setTextColor(Color.parseColor("#4475ba"));
        }else{
            messageView.setBackgroundResource(R.color.Left_News_Update_Toast_Bg);
            messageView.setTextColor(Color.parseColor("#579dff"));
        }
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(500);
        messageView.setVisibility(VISIBLE);
        messageView.setText(message);
        messageView.startAnimation(animation);
    }

    @Override
    public void setState(@IntRange(from = 0L, to = 2L) int state) {
        // Repeat calls with the same state return early, so a visible message stays up and the
        // spin isn't restarted.
        if (state == this.state) {
            return;
        }
        this.state = state;
        // Any real state change hides the message overlay, for example when a new pull begins
        // after a result message.
        messageView.setVisibility(INVISIBLE);
        switch (state) {
            case 0:
            case 1:
                statusText.setText("");
                arrowIcon.setImageResource(R.drawable.left_screen_news_list_header_refresh);
                arrowIcon.clearAnimation();
                break;
            case 2:
                statusText.setText("");
                arrowIcon.setImageResource(R.drawable.left_screen_news_list_header_refresh);
                arrowIcon.startAnimation(rotateAnimation);
                break;
            default:
                break;
        }
    }

    @Override
    public void setVisibleHeight(int height) {
        visibleHeight = height;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The icon size depends on the state, matching the size onMeasure used.
        int iconWidth = state == 2 ? loadingIconWidth : idleIconWidth;
        int iconHeight = state == 2 ? loadingIconHeight : idleIconHeight;
        int left = (getMeasuredWidth() - iconWidth) / 2;
        // Centers the icon in the bottom intrinsicHeight band: at 3 px per dp with intrinsic 150
        // and idle icon 60, a 90-px pull gives top 90-60-45 = -15 (partly above the edge), while a
        // full 150-px pull gives 45, centered.
        int top = getMeasuredHeight() - iconHeight - (intrinsicHeight - iconHeight) / 2;
        ViewUtils.layoutAt(arrowIcon, left, top);
        // The status text starts iconSpacing to the right of the icon and uses the same
        // bottom-band centering.
        left = left + iconWidth + iconSpacing;
        top = getMeasuredHeight() - statusText.getMeasuredHeight() - (intrinsicHeight - statusText.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(statusText, left, top);
        ViewUtils.layoutAt(messageView, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = visibleHeight;
        int iconWidth = state == 2 ? loadingIconWidth : idleIconWidth;
        int iconHeight = state == 2 ? loadingIconHeight : idleIconHeight;
        ViewUtils.measureView(arrowIcon, iconWidth, iconHeight);
        statusText.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // The overlay is measured to the full width and the current pulled height, so it grows and
        // shrinks with the pull.
        ViewUtils.measureView(messageView, width, height);
        setMeasuredDimension(width, height);
    }
}
