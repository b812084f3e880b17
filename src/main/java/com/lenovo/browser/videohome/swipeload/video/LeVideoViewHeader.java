/*
 * Header view for a pull-to-refresh list: a centered spinning icon with a message to its right,
 * plus a full-size toast text laid over both. The list drives it through two calls:
 * setVisibleHeight stores the pulled height and requests layout, and setState switches between the
 * spinning look and a message. onMeasure makes the view exactly visibleHeight tall. onLayout
 * anchors the icon and text to the bottom, so they slide into view as the height grows. Sizes are
 * converted from dp once at construction, and the theme only recolors the message text.
 */
package com.lenovo.browser.videohome.swipeload.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.core.ui.LeRefreshAndLoadListViewHeader;

public class LeVideoViewHeader extends LeRefreshAndLoadListViewHeader implements ThemeListener {

    /**
     * Last state passed to setState; state 2 makes measure and layout use the larger refresh icon
     * size. It starts at 0, so a first setState(0) returns early without starting the rotation.
     */
    private int state = 0;

    /**
     * View跟布局
     */
    private TextView messageText;
    private ImageView iconView;
    private TextView toastView;

    /**
     * 尺寸受dp影响的LayoutParam
     */
    private int pullIconWidth, pullIconHeight;
    private int refreshIconWidth, refreshIconHeight;
    private int textMargin;
    private int textSize;
    private int visibleHeight;      // 高度变化
    /**
     * Fixed resting height of the header; onLayout centers the icon and text within a band of this
     * height measured up from the bottom edge.
     */
    private int intrinsicHeight;

    private RotateAnimation rotateAnimation;
    private int textColor;

    public LeVideoViewHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        initSizes();
        initViews();
        applyTheme();
    }

    private void initSizes() {
        // The visible height starts equal to the 50dp resting height, so the header shows fully
        // until the list changes it.
        intrinsicHeight = ViewUtils.dpToPx(getContext(), 50);
        setVisibleHeight(intrinsicHeight);

        pullIconWidth = ViewUtils.dpToPx(getContext(), 20);
        pullIconHeight = ViewUtils.dpToPx(getContext(), 20);

        refreshIconWidth = ViewUtils.dpToPx(getContext(), 22);
        refreshIconHeight = ViewUtils.dpToPx(getContext(), 22);

        textMargin = ViewUtils.dpToPx(getContext(), 5);
        textSize = ViewUtils.dpToPx(getContext(), 14);

        // One full turn about the icon's center every 1000 ms, repeating until clearAnimation is
        // called in setShowMessage.
        rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    private void initViews() {
        messageText = new TextView(getContext());
        messageText.setText("");
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setImageResource(R.drawable.left_screen_news_list_header_refresh);

        toastView = new TextView(getContext());
        toastView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        toastView.setGravity(Gravity.CENTER);

        // Only the toast fills the header; the icon and message use default params and are sized
        // in onMeasure.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(messageText);
        addView(iconView);
        addView(toastView, params);
    }

    private void applyTheme() {
        // Only the message text follows the theme here; toast colors are chosen each time
        // setShowMessage runs.
        textColor = LeTheme.getColor("LeftScreenNewsListViewHeader_TextColor");
        messageText.setTextColor(textColor);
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
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int iconWidth = state == 2 ? refreshIconWidth : pullIconWidth;
        int iconHeight = state == 2 ? refreshIconHeight : pullIconHeight;
        int startLeft = (getMeasuredWidth() - iconWidth) / 2;
        // Bottom-anchors the icon inside the intrinsic band. Example at 3 px per dp: intrinsic 150
        // and pull icon 60 give top = visible - 60 - 45. At visible 150 the icon sits at 45 and is
        // centered; at visible 80 it sits at -25 and is partly clipped above.
        int startTop = getMeasuredHeight() - iconHeight - (intrinsicHeight - iconHeight) / 2;
        ViewUtils.layoutAt(iconView, startLeft, startTop);

        // Text starts right of the icon plus the margin, so only the icon is centered, not the
        // pair.
        startLeft += iconWidth + textMargin;
        startTop = getMeasuredHeight() - messageText.getMeasuredHeight() - (intrinsicHeight - messageText.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(messageText, startLeft, startTop);

        ViewUtils.layoutAt(toastView, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height ignores the parent's spec and always equals visibleHeight, which lets the header
        // grow and shrink while pulled.
        int measureHeight = visibleHeight;

        int iconWidth = state == 2 ? refreshIconWidth : pullIconWidth;
        int iconHeight = state == 2 ? refreshIconHeight : pullIconHeight;
        ViewUtils.measureView(iconView, iconWidth, iconHeight);
        // A zero spec is UNSPECIFIED, so the text measures to its own content size.
        messageText.measure(0, 0);
        ViewUtils.measureView(toastView, measureWidth, measureHeight);

        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public void setShowMessage(String msg) {
        // Null is ignored; an empty string still shows the toast.
        if (msg == null) return;

        // Stops the icon rotation and any toast fade still running before the new message fades
        // in.
        iconView.clearAnimation();
        toastView.clearAnimation();

        if (LeThemeManager.getInstance().isDarkTheme()) {
            toastView.setBackgroundResource(R.color.Left_News_Update_Toast_Bg_Night);
            toastView.setTextColor(Color.parseColor("#4475ba"));
        } else {
            toastView.setBackgroundResource(R.color.Left_News_Update_Toast_Bg);
            toastView.setTextColor(Color.parseColor("#579dff"));
        }

        // Fades the toast from transparent to opaque over 500 ms. It stays visible until setState
        // to 0, 1 or 2 hides it.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);

        toastView.setVisibility(VISIBLE);
        toastView.setText(msg);
        toastView.startAnimation(alphaAnimation);
    }

    @Override
    public void setState(int state) {
        // Repeating the current state does nothing, so a running rotation is not restarted. A
        // changed icon size takes effect on the next layout pass, such as the one setVisibleHeight
        // requests.
        if (state == this.state) return;
        this.state = state;

        switch (state) {
            // States 0, 1 and 2 share one look; any other value except 4 is only stored.
            case 0:
            case 1:
            case 2:
                messageText.setText("");
                iconView.setImageResource(R.drawable.left_screen_news_list_header_refresh);
                iconView.startAnimation(rotateAnimation);
                toastView.setVisibility(GONE);
                break;
            case 4:
                setShowMessage("当前网络不佳，请检查网络设置");
                break;
        }
    }

    @Override
    public void setVisibleHeight(int height) {
        // requestLayout re-runs onMeasure and onLayout with the new height.
        this.visibleHeight = height;
        requestLayout();
    }
}
