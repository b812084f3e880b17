/*
 * Shows a horizontal row of dot images, one per page, centred inside a horizontal scroll view. The
 * dot at the current position uses the "on" drawable and all others the "off" drawable. Every call
 * to `setIndecatorPostion` rebuilds all dots. The row is hidden when the dot count is zero or
 * less.
 */
package com.lenovo.browser.intro;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lenovo.browser.R;

public class PageIndecator extends HorizontalScrollView {

    /**
     * This default is replaced by the constructor argument before any dot is built.
     */
    private int dotCount = 3;
    private LinearLayout dotContainer;
    private int position = 0;

    private int dotMargin;
    private int dotSize;

    public PageIndecator(Context context, int dotCount) {
        super(context);
        this.dotCount = dotCount;
        initViews();
    }

    private void initViews() {
        // Each dot takes 4 dp plus 3 dp on each side, 10 dp in all; for example, two dots need 20
        // dp of the 30 dp the root view measures this indicator to.
        dotMargin = dpToPx(getContext(), 3);
        dotSize = dpToPx(getContext(), 4);

        dotContainer = new LinearLayout(getContext());
        dotContainer.setOrientation(LinearLayout.HORIZONTAL);

        addView(dotContainer, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));

        // The first dot starts highlighted.
        setIndecatorPostion(position);
    }

    public int dpToPx(Context mContext, int dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // The cast truncates toward zero.
        int px = (int) (dp * scale);
        return px;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * A position outside 0 to `dotCount` - 1 leaves every dot in the "off" state.
     */
    public void setIndecatorPostion(int position) {
        this.position = position;
        if (dotCount > 0) {
            dotContainer.setVisibility(View.VISIBLE);
            // Existing dots are dropped and new ones created, so only the last position passed is
            // reflected.
            dotContainer.removeAllViews();
            for (int i = 0; i < dotCount; i++) {
                ImageView imageView = new ImageView(getContext());
                if (i == this.position) {
                    imageView.setImageResource(R.drawable.dot_on);
                } else {
                    imageView.setImageResource(R.drawable.dot_off);
                }
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                params.setMargins(dotMargin, 0, dotMargin, 0);
                dotContainer.addView(imageView, params);
            }
        } else {
            dotContainer.setVisibility(View.GONE);
        }

    }

}
