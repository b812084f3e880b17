/*
 * Shows a bottom bar of three equal square buttons whose clicks go to the instance from
 * LePluginManager.getInstance(): the left toggles orientation, the center shares the plugin and
 * the right opens it in the browser. Sizes and slide animations are set before the buttons are
 * added. onMeasure gives every button the same square size, which onLayout relies on when spacing
 * them.
 */
package com.lenovo.browser.plugin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;

public class LePluginToolbar extends ViewGroup {

    private int barHeight;
    private int buttonSize;
    private int margin;

    private Button leftButton,centerButton,rightButton;

    private Animation showAnimation;
    private Animation hideAnimation;

    public LePluginToolbar(Context context, View contentView) {
        super(context);
        initValues();
        addButtons();
        bindListeners();
    }

    private void initValues() {
        barHeight = ViewUtils.dpToPx(getContext(), 52);
        buttonSize = ViewUtils.dpToPx(getContext(), 32);
        margin = ViewUtils.dpToPx(getContext(), 40);

        // The slide animations move the bar up from, and back down to, one bar height below its
        // place over 300 ms.
        showAnimation = new TranslateAnimation(0, 0, barHeight, 0);
        showAnimation.setDuration(300);
        hideAnimation = new TranslateAnimation(0, 0, 0, barHeight);
        hideAnimation.setDuration(300);
    }

    private void addButtons() {
        setBackgroundColor(0xFFF3F3F3);

        leftButton = new Button(getContext());
        leftButton.setBackgroundResource(R.drawable.library_toolbar_esc);
        addView(leftButton);

        centerButton = new Button(getContext());
        centerButton.setBackgroundResource(R.drawable.plugin_toolbar_share);
        addView(centerButton);

        rightButton = new Button(getContext());
        rightButton.setBackgroundResource(R.drawable.plugin_toolbar_browser);
        addView(rightButton);
    }

    private void bindListeners() {
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LePluginManager.getInstance().toggleOrientation();
            }
        });
        centerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LePluginManager.getInstance().sharePlugin();
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LePluginManager.getInstance().openPluginInBrowser();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = (getMeasuredHeight() - buttonSize) / 2;
        int x0 = margin;
        // Splits the width left after both 40 dp margins and three buttons into two equal gaps; on
        // a 360 dp bar that is (360 - 80 - 96) / 2 = 92 dp.
        int xGap = (getMeasuredWidth() - margin * 2 - buttonSize * 3) / 2;

        ViewUtils.layoutAt(leftButton, x0, y);
        // The right button is anchored to the right margin, and the center button is placed one
        // gap plus one button width to its left. In the 360 dp example the buttons start at 40,
        // 164 and 288 dp, and any pixel lost to integer division ends up between the left and
        // center buttons.
        int x2 = getMeasuredWidth() - margin - buttonSize;
        ViewUtils.layoutAt(rightButton, x2, y);
        int x1 = x2 - (xGap + buttonSize);
        ViewUtils.layoutAt(centerButton, x1, y);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), barHeight);
        ViewUtils.measureView(leftButton, buttonSize, buttonSize);
        ViewUtils.measureView(centerButton, buttonSize, buttonSize);
        ViewUtils.measureView(rightButton, buttonSize, buttonSize);
    }
}
