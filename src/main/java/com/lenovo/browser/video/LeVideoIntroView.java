/*
 * A transparent full-size overlay that shows three hint images. Two images are centred vertically
 * near the left and right edges, and one is centred horizontally near the top. The top image
 * depends on the device language. A click anywhere on the overlay makes it invisible.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.browser.LanguageUtils;
import com.lenovo.browser.core.ui.ViewUtils;

public class LeVideoIntroView extends ViewGroup {
    private int bottomMargin;
    private ImageView centerIcon;
    private ImageView leftIcon;
    private int leftMargin;
    private int rightMargin;
    private ImageView rightIcon;

    public LeVideoIntroView(Context context) {
        super(context);
        initSizes();
        initViews();
        initListeners();
    }

    /**
     * The side margins are 60 dp and the top offset of the centre image is 50 dp. These are
     * converted to pixels once, at construction.
     */
    private void initSizes() {
        leftMargin = ViewUtils.dpToPx(getContext(), 60);
        rightMargin = ViewUtils.dpToPx(getContext(), 60);
        bottomMargin = ViewUtils.dpToPx(getContext(), 50);
    }

    private void initViews() {
        setBackgroundColor(Color.TRANSPARENT);
        leftIcon = new ImageView(getContext());
        leftIcon.setImageResource(2130838270);
        addView(leftIcon);
        rightIcon = new ImageView(getContext());
        rightIcon.setImageResource(2130838273);
        addView(rightIcon);
        centerIcon = new ImageView(getContext());
        // Language codes that start with "CN" get their own image. English and every other
        // language share the same image.
        if (LanguageUtils.getLanguage(getContext()).startsWith("CN")) {
            centerIcon.setImageResource(2130838272);
        } else if (LanguageUtils.isEnglish(getContext())) {
            centerIcon.setImageResource(2130838271);
        } else {
            centerIcon.setImageResource(2130838271);
        }
        addView(centerIcon);
    }

    private void initListeners() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /**
     * INVISIBLE rather than GONE, so the view keeps its place in the parent's layout. Nothing in
     * this class makes it visible again.
     */
    final void hide() {
        setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int layoutWidth = getMeasuredWidth();
        int layoutHeight = getMeasuredHeight();
        ViewUtils.layoutAt(leftIcon, leftMargin, (layoutHeight - leftIcon.getMeasuredHeight()) / 2);
        // The right icon's right edge sits rightMargin in from the edge. For example, with a width
        // of 1920, a margin of 180 and an icon of 150, x = 1920 - 180 - 150 = 1590.
        ViewUtils.layoutAt(rightIcon, (layoutWidth - rightMargin) - rightIcon.getMeasuredWidth(), (layoutHeight - rightIcon.getMeasuredHeight()) / 2);
        // bottomMargin is used here as the distance from the top edge.
        ViewUtils.layoutAt(centerIcon, (layoutWidth - centerIcon.getMeasuredWidth()) / 2, bottomMargin);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
        // A spec of 0 is UNSPECIFIED, so each icon is measured at its drawable's own size.
        leftIcon.measure(0, 0);
        rightIcon.measure(0, 0);
        centerIcon.measure(0, 0);
    }

}
