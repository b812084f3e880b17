/*
 * Draws a fixed-height title bar with a back button at the left and the title painted straight
 * onto the canvas rather than through a child view. The constructor sets sizes, paint and
 * animations first, then adds the button, then binds its click to the instance from
 * LePluginManager.getInstance(), so measuring and layout can rely on those sizes.
 */
package com.lenovo.browser.plugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;

public class LePluginTitlebar extends ViewGroup {

    private String title;

    private int barHeight;
    private int buttonSize;
    private int margin;
    private int gap;
    private int rightPadding;

    private Paint paint;
    private Button button;

    private Animation showAnimation;
    private Animation hideAnimation;

    public LePluginTitlebar(Context context, String title) {
        super(context);
        this.title = title;
        initValues();
        addButton();
        bindListeners();
    }

    private void initValues() {
        barHeight = ViewUtils.dpToPx(getContext(), 46);
        buttonSize = ViewUtils.dpToPx(getContext(), 32);
        margin = ViewUtils.dpToPx(getContext(), 6);
        gap = ViewUtils.dpToPx(getContext(), 16);
        rightPadding = ViewUtils.dpToPx(getContext(), 46);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFF191919);
        paint.setTextSize(ViewUtils.dpToPx(getContext(), 19));

        // The slide animations move the bar in from, and out to, one bar height above its place
        // over 300 ms.
        showAnimation = new TranslateAnimation(0, 0, -barHeight, 0);
        showAnimation.setDuration(300);
        hideAnimation = new TranslateAnimation(0, 0, 0, -barHeight);
        hideAnimation.setDuration(300);
    }

    private void drawTitle(Canvas canvas) {
        if (TextUtils.isEmpty(title)) {
            return;
        }

        // This is the width left for the title after the left margin, button, gap and right
        // padding. With 6+32+16+46 = 100 dp reserved, a 360 dp bar leaves 260 dp, and the text is
        // ellipsized to fit and centered inside that span.
        int availableWidth = getMeasuredWidth() - (margin + buttonSize + gap + rightPadding);
        String drawableString = LeTextUtil.ellipsize(title, paint, availableWidth);
        float x = margin + buttonSize + gap + LeTextUtil.getCenteredTextX(availableWidth, paint, drawableString);
        float y = LeTextUtil.getTextBaseline(barHeight, paint);
        canvas.drawText(drawableString, x, y, paint);
    }

    private void addButton() {
        setBackgroundColor(0xFFF3F3F3);
        // ViewGroup skips onDraw by default, so without this the title would never be painted.
        setWillNotDraw(false);

        button = new Button(getContext());
        button.setBackgroundResource(R.drawable.plugin_toolbar_back);
        addView(button);
    }

    private void bindListeners() {
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LePluginManager.getInstance().finishActivity();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTitle(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centers the button vertically; with a 46 dp bar and a 32 dp button, the button's top
        // sits at 7 dp.
        int y = (getMeasuredHeight() - buttonSize) / 2;
        int x = margin;
        ViewUtils.layoutAt(button, x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always the fixed bar height, whatever the parent asks for; width takes the
        // spec size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), barHeight);
        ViewUtils.measureView(button, buttonSize, buttonSize);
    }

}
