/*
 * Transparent overlay with three guide images: brightness at the left edge and volume at the
 * right, both centred vertically, and a slide hint centred horizontally near the top. A tap
 * anywhere on it makes it invisible.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.browser.LanguageUtils;
import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;

public class GestureGuideView extends ViewGroup {

    private ImageView brightnessIcon;

    private ImageView volumeIcon;

    private ImageView slideIcon;

    private int leftMargin;

    private int rightMargin;

    private int slideTop;

    public GestureGuideView(Context context) {
        super(context);
        initMargins();
        setupIcons();
        setupClickListener();
    }

    /**
     * Offsets are converted from dp once here, so layout works only in pixels.
     */
    private void initMargins() {
        leftMargin = ViewUtils.dpToPx(getContext(), 10);
        rightMargin = ViewUtils.dpToPx(getContext(), 10);
        slideTop = ViewUtils.dpToPx(getContext(), 50);
    }

    private void setupIcons() {
        setBackgroundColor(Color.TRANSPARENT);

        brightnessIcon = new ImageView(getContext());
        brightnessIcon.setImageResource(R.drawable.video_intro_brightness);
        addView(brightnessIcon);

        volumeIcon = new ImageView(getContext());
        volumeIcon.setImageResource(R.drawable.video_intro_volume);
        addView(volumeIcon);

        slideIcon = new ImageView(getContext());
        // English gets its own slide image; every other language, Traditional Chinese included,
        // uses the default image.
        if (LanguageUtils.isEnglish(getContext())) {
            slideIcon.setImageResource(R.drawable.video_intro_slide_en);
        } else if (LanguageUtils.isTraditionalChinese(getContext())) {
            slideIcon.setImageResource(R.drawable.video_intro_slide);
        } else {
            slideIcon.setImageResource(R.drawable.video_intro_slide);
        }
        addView(slideIcon);
    }

    private void setupClickListener() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHint();
            }
        });
    }

    private void hideHint() {
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        int x = 0;
        x = leftMargin;
        int y = (h - brightnessIcon.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(brightnessIcon, x, y);

        // Right-aligned: a width of 1920, a margin of 30 and an icon 120 wide give x 1770.
        x = w - rightMargin - volumeIcon.getMeasuredWidth();
        y = (h - volumeIcon.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(volumeIcon, x, y);

        x = (w - slideIcon.getMeasuredWidth()) / 2;
        y = slideTop;
        ViewUtils.layoutAt(slideIcon, x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);

        // A measure spec of 0 means UNSPECIFIED with size 0, so each icon takes its drawable's
        // natural size.
        brightnessIcon.measure(0, 0);
        volumeIcon.measure(0, 0);
        slideIcon.measure(0, 0);
    }

}
