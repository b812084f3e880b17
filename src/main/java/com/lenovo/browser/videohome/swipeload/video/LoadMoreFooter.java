/*
 * Footer for loading more items into a list: one fixed-height row that shows either a spinning
 * icon or a message text, both centered on the same spot. setState picks which one is visible and
 * whether the footer is clickable. It also stores 0, 1 or 2 as the view tag for states 0, 4 and 5.
 * Sizes come from dp once at construction, and the theme only recolors the text.
 */
package com.lenovo.browser.videohome.swipeload.video;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.videohome.swipeload.SwipeLoadFooter;

public class LoadMoreFooter extends SwipeLoadFooter implements ThemeListener {

    /**
     * 加载状态
     */
    private volatile int state = 4;

    /**
     * 显示View布局
     */
    private TextView messageText;
    private ImageView iconView;

    private RotateAnimation rotateAnimation;
    private int textColor;
    private Spanned colorInfo;
    /**
     * 尺寸受dp影响的LayoutParam
     */
    private volatile int footerHeight;
    private int iconHeight, iconWidth, spacing;
    private int textSize;

    public LoadMoreFooter(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        initSizes();
        initViews();
        applyTheme();
    }

    private void initSizes() {
        footerHeight = ViewUtils.dpToPx(getContext(), 50);

        iconWidth = ViewUtils.dpToPx(getContext(), 22);
        iconHeight = ViewUtils.dpToPx(getContext(), 22);
        spacing = ViewUtils.dpToPx(getContext(), 5);
        textSize = ViewUtils.dpToPx(getContext(), 12);

        rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // Spins once every 800 ms about its center until state 4 or 5 clears it.
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        // The resource string is parsed as HTML, so its markup becomes styled spans shown in state
        // 5.
        colorInfo = Html.fromHtml(getResources().getString(R.string.refersh_color_info));
    }

    private void initViews() {
        messageText = new TextView(getContext());
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        messageText.setText("正在加载中");

        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setImageResource(R.drawable.left_screen_news_list_header_refresh);

        addView(messageText);
        addView(iconView);
        // Children cannot take focus, and the footer stays unclickable until setState turns clicks
        // on for a message.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setClickable(false);
    }

    private void applyTheme() {
        textColor = LeTheme.getColor("LeftScreenNewsListViewFooter_TextColor");
        messageText.setTextColor(textColor);
    }

    @Override
    public int getIntrinsicHeight() {
        return footerHeight;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = iconWidth;
        // Icon and text are each centered horizontally and vertically in the footer band, so they
        // overlap; setState keeps only one of them visible for states 0, 4 and 5. Example: width
        // 1080 and icon 66 px give left 507.
        int childLeft = (getMeasuredWidth() - width) / 2;
        int childTop = (footerHeight - iconHeight) / 2;
        ViewUtils.layoutAt(iconView, childLeft, childTop);

        int textWidth = messageText.getMeasuredWidth();
        childLeft = (getMeasuredWidth() - textWidth) / 2;
        childTop = (footerHeight - messageText.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(messageText, childLeft, childTop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height is fixed at footerHeight, whatever the parent asks.
        int measureHeight = footerHeight;

        ViewUtils.measureView(iconView, iconWidth, iconHeight);
        messageText.measure(0, 0);

        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public void setState(int state) {
        if (this.state == state) return;
        this.state = state;

        switch (state) {
            case 0:
                messageText.setVisibility(GONE);
                // Tag 0 with clicks off while loading; states 4 and 5 below set tags 1 and 2 and
                // turn clicks on.
                setTag(0);
                setClickable(false);
                iconView.setVisibility(VISIBLE);
                iconView.startAnimation(rotateAnimation);
                break;
            case 4:
                messageText.setVisibility(VISIBLE);
                messageText.setText("网络不佳，请检查网络设置");
                setTag(1);
                setClickable(true);
                iconView.setVisibility(GONE);
                iconView.clearAnimation();
                break;
            case 5:
                messageText.setVisibility(VISIBLE);
                // The Spanned text keeps the HTML styling.
                messageText.setText(colorInfo);
                setTag(2);
                setClickable(true);
                iconView.setVisibility(GONE);
                iconView.clearAnimation();
                break;
        }
    }

}
