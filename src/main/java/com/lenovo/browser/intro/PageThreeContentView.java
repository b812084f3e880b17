/*
 * Last intro page: a guide image sized and placed as on the first page, plus a button centred near
 * the bottom. Clicking the button runs `finishIntro`. `finishIntro` repeats the steps of
 * `LeIntroRootView.finishIntro` but hides this page view instead of the root view.
 */
package com.lenovo.browser.intro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.core.LePrimitiveType;
import unnamed.PrefValue;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.contract.right.LeMainPageControlContract$MainPage;
import com.lenovo.browser.menu.ScreenOrientationHelper;

public class PageThreeContentView extends ViewGroup implements AnimationStartInterface {

    private Context context;
    private int marginTop;

    private ImageView image;
    private ImageButton button;

    private int buttonWidth;
    private int buttonHeight;
    private int buttonBottomMargin;
    private int imageHeight;
    private int screenWidth;
    private int imageTop;

    public PageThreeContentView(Context context) {
        super(context);
        setFocusable(false);
        setWillNotDraw(false);
        this.context = context;
        initSizes();
        initViews();
    }

    private void initSizes() {
        marginTop = ViewUtils.dpToPx(getContext(),133);
        imageTop = ViewUtils.dpToPx(getContext(),100);

        // For example, at density 2.75 these come to 632 × 129 px with a 176 px bottom margin.
        buttonWidth = ViewUtils.dpToPx(getContext(),230);
        buttonHeight = ViewUtils.dpToPx(getContext(),47);
        buttonBottomMargin = ViewUtils.dpToPx(getContext(),64);

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Same integer ratio as the first page; for example, 1080 px wide gives 1220 px tall.
        imageHeight = screenWidth * 1220 / 1080;
    }

    private void initViews() {
        image = new ImageView(context);
        image.setImageResource(R.drawable.guide_main_three);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);

        addView(image);

        button = new ImageButton(getContext());
        button.setBackgroundResource(R.drawable.stepin_btn);
        button.setOnClickListener(new OnClickListener() {

            // The button ends the intro directly, without going through the root view's swipe
            // handling.
            @Override
            public void onClick(View v) {
                finishIntro();
            }

        });
        addView(button);
    }

    /**
     * Requires `LeMainActivity.currentActivity` to be set, since the first call uses it without
     * the null check applied below. The main page is hidden unless the `LeCustomManager` custom
     * check is true.
     */
    final void finishIntro() {
            LeMainActivity.currentActivity.onIntroFinishing();

            if (!LeCustomManager.getInstance().isZukCustom()) {
                LeMainPageControlContract$MainPage mainPageControlInterface = LeHomeManager.getInstance().getMainPageControlInterface();
                if (mainPageControlInterface != null) {
                    mainPageControlInterface.hidePage();
                }
            }
        // Only this page view is hidden here.
        setVisibility(View.GONE);

        if (LeMainActivity.currentActivity != null) {
            ScreenOrientationHelper.applyOrientation(LeMainActivity.currentActivity);
        }

        // Writes the same fixed version name to the same "version_name" preference as the root
        // view.
        PrefValue index = new PrefValue(LePrimitiveType.STRING, "version_name", "");
        index.setValue("7.0.0");

        if (LeMainActivity.currentActivity != null) {
            LeMainActivity.currentActivity.onIntroFinished();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        LayoutUtils.layoutAt(image, (width - screenWidth) / 2, imageTop);
        // For example, height 1920, button 129 px and margin 176 px place the button's top at
        // 1615.
        LayoutUtils.layoutAt(button, (width - button.getMeasuredWidth()) / 2,
                height - button.getMeasuredHeight() - buttonBottomMargin);
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        int width = View.MeasureSpec.getSize(wSpec);
        int height = View.MeasureSpec.getSize(hSpec);

        LayoutUtils.measureExactly(image, screenWidth, imageHeight);
        // The button gets an exact size regardless of its background drawable's own size.
        LayoutUtils.measureExactly(button, buttonWidth, buttonHeight);
        setMeasuredDimension(width, height);
    }
}
