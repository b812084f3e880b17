/*
 * First intro page: a single guide image scaled to the screen width at a fixed height-to-width
 * ratio, placed 100 dp from the top and centred horizontally. Sizes are computed once in the
 * constructor from the display metrics, so later screen size changes are not picked up.
 */
package com.lenovo.browser.intro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;

public class PageOneContentView extends ViewGroup implements AnimationStartInterface {

    private Context context;

    private ImageView image;
    private int topSpace;
    private int imageHeight;
    private int screenWidth;
    private int imageTop;

    public PageOneContentView(Context context) {
        super(context);
        setFocusable(false);
        setWillNotDraw(false);
        this.context = context;
        initSizes();
        initViews();
    }


    private void initSizes() {
        topSpace = ViewUtils.dpToPx(getContext(),133);
        imageTop = ViewUtils.dpToPx(getContext(),100);

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Integer arithmetic; for example, a 720 px screen gives 720 × 1220 / 1080 = 813 px.
        imageHeight = screenWidth * 1220 / 1080;
    }

    private void initViews() {
        image = new ImageView(context);
        image.setImageResource(R.drawable.guide_main);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);

        addView(image);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        // The offset is zero when the page is exactly as wide as the screen.
        LayoutUtils.layoutAt(image, (width - screenWidth) / 2, imageTop);
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        int width = View.MeasureSpec.getSize(wSpec);
        int height = View.MeasureSpec.getSize(hSpec);

        // The image gets exactly the screen-based size, whatever width this page is given.
        LayoutUtils.measureExactly(image, screenWidth, imageHeight);
        setMeasuredDimension(width, height);
    }

}
