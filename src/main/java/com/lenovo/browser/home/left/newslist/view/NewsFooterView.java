/*
 * Draws the loading footer under the news list as a fixed-height strip holding a spinning icon and
 * a status line, both centered on the same point. setState switches between the spinner and one of
 * two messages, and sets the view's tag and clickability to match. show and hide toggle visibility
 * and change visibleHeight, which onMeasure returns as the height and onLayout uses for centering.
 * Dimensions, the animation and the styled hint must exist before init builds the children, and
 * init must run before onThemeChanged colors the text.
 */
package com.lenovo.browser.home.left.newslist.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntRange;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.PullRefreshFooter;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;

public class NewsFooterView extends PullRefreshFooter implements ThemeListener {
    /**
     * Height in pixels returned by onMeasure: 50dp while shown, 0 after hide so the hidden footer
     * takes no vertical space.
     */
    private int visibleHeight;
    private int iconWidth;
    private int iconHeight;
    private int spacing;
    private int textSize;
    private int textColor;
    private RotateAnimation rotateAnimation;

    // 0: loading, 1: network error, 2: refresh hint
    private int state = 1;

    private ImageView refreshIcon;
    private TextView loadingText;

    private Spanned refreshInfo;

    public NewsFooterView(Context context) {
        super(context);
        initDimentions();
        init();
        onThemeChanged();
    }

    private void initDimentions() {
        visibleHeight = ViewUtils.dpToPx(getContext(), 50);
        iconWidth = ViewUtils.dpToPx(getContext(), 22);
        iconHeight = ViewUtils.dpToPx(getContext(), 22);
        spacing = ViewUtils.dpToPx(getContext(), 5);
        textSize = ViewUtils.dpToPx(getContext(), 12);
        // One full turn every 800 ms around the icon's own center, repeating until setState clears
        // it.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800L);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // Parsed from HTML once, so the state-2 hint keeps its styled spans each time it is shown.
        refreshInfo = Html.fromHtml(getResources().getString(R.string.refersh_color_info));
    }

    private void init() {
        loadingText = new TextView(getContext());
        // The size was already converted from dp to pixels, so setting it in PX units means the
        // text does not follow the user's font-scale setting.
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        loadingText.setText("正在加载中");
        refreshIcon = new ImageView(getContext());
        refreshIcon.setScaleType(ImageView.ScaleType.CENTER);
        refreshIcon.setImageResource(R.drawable.left_screen_news_list_header_refresh);
        addView(loadingText);
        addView(refreshIcon);
        // Children can't take focus, so taps go to the footer itself, which is clickable only in
        // states 1 and 2.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setClickable(false);
    }

    @Override
    public void onThemeChanged() {
        textColor = LeTheme.getColor("LeftScreenNewsListViewFooter_TextColor");
        loadingText.setTextColor(textColor);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        // Every show resets to the spinner, and hide also resets to 0, so the footer reappears
        // spinning rather than with an old message.
        setState(0);
        visibleHeight = ViewUtils.dpToPx(getContext(), 50);
        requestLayout();
    }

    @Override
    public void hide() {
        setVisibility(GONE);
        setState(0);
        visibleHeight = 0;
        requestLayout();
    }

    @Override
    public void setState(@IntRange(from = 0L, to = 2L) int state) {
        // Same-state calls return early, so a running spin is not restarted and the text is not
        // set again.
        if (this.state == state) {
            return;
        }
        this.state = state;
        switch (state) {
            case 0:
                loadingText.setVisibility(GONE);
                // The tag mirrors the state so code that receives the footer's click can tell
                // which message was showing.
                setTag(0);
                setClickable(false);
                refreshIcon.setVisibility(VISIBLE);
                refreshIcon.startAnimation(rotateAnimation);
                break;
            case 1:
                loadingText.setVisibility(VISIBLE);
                loadingText.setText("网络不佳，请检查网络设置");
                setTag(1);
                setClickable(true);
                refreshIcon.setVisibility(GONE);
                refreshIcon.clearAnimation();
                break;
            case 2:
                loadingText.setVisibility(VISIBLE);
                loadingText.setText(refreshInfo);
                setTag(2);
                setClickable(true);
                refreshIcon.setVisibility(GONE);
                refreshIcon.clearAnimation();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both children are centered on the same point: at 3 px per dp, a 1080-px-wide,
        // 150-px-high footer puts the 66-px icon at left 507, top 42. Only one of the two is
        // visible in any state.
        int left = (getMeasuredWidth() - iconWidth) / 2;
        int top = (visibleHeight - iconHeight) / 2;
        ViewUtils.layoutAt(refreshIcon, left, top);
        left = (getMeasuredWidth() - loadingText.getMeasuredWidth()) / 2;
        top = (visibleHeight - loadingText.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(loadingText, left, top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height ignores the parent's spec and is always visibleHeight; the text is measured
        // unconstrained so its own size drives its centering.
        int height = visibleHeight;
        ViewUtils.measureView(refreshIcon, iconWidth, iconHeight);
        loadingText.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        setMeasuredDimension(width, height);
    }
}
