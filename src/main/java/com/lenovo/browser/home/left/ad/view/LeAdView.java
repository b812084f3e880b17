/*
 * Shows a banner ad image with a small mark icon and a close tap area in its top-right corner. The
 * constructor wires listeners and a LeOperationPresenter, which loads the ad and calls showAd.
 * showAd waits for the first global layout before loading, because the Picasso request is sized
 * from the image's measured size. Taps go back to the presenter, which updates the model and calls
 * showAd again. The image target reports to the left view whether the ad appeared or disappeared.
 */
package com.lenovo.browser.home.left.ad.view;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.home.contract.left.LeAdViewContract$AdView;
import com.lenovo.browser.home.contract.left.LeAdViewContract$LeftView;
import com.lenovo.browser.home.left.ad.contract.LeOperationContract$AdView;
import com.lenovo.browser.home.left.ad.contract.LeOperationContract$Presenter;
import com.lenovo.browser.home.left.ad.model.LeAdModel;
import com.lenovo.browser.home.left.ad.presenter.LeOperationPresenter;
import com.lenovo.browser.home.view.HomeView;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class LeAdView extends ViewGroup
        implements LeThemable, LeAdViewContract$AdView, LeOperationContract$AdView {
    LeAdViewContract$LeftView leftView;
    LeOperationContract$Presenter presenter;

    LeAdModel adModel;
    ImageView adImage;
    ImageView markImage;
    View clickArea;

    private int iconWidth;
    private int iconHeight;
    private int clickWidth;
    private int clickHeight;

    ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * laidOut and pendingLoad are shared with LeAdFirstLayoutListener: showAd sets pendingLoad
     * before the first layout, and the listener clears it when it loads.
     */
    boolean laidOut = false;
    boolean pendingLoad = false;

    public LeAdView(Context context) {
        super(context);

        // Order matters: views must exist before listeners and theme touch adImage, and the target
        // is tagged on adImage before the presenter can start a load that reads it.
        initSizes();
        initViews();
        initListeners();
        initPresenter();
        applyTheme();
    }

    private void initSizes() {
        iconWidth = ViewUtils.dpToPx(getContext(), 20);
        iconHeight = ViewUtils.dpToPx(getContext(), 20);
        // The close tap area is twice the icon size in each direction; for example, a 60px icon
        // gives a 120px area.
        clickWidth = iconWidth * 2;
        clickHeight = iconHeight * 2;
    }

    private void initViews() {
        adImage = new ImageView(getContext());
        markImage = new ImageView(getContext());
        markImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        markImage.setImageResource(R.drawable.img_ad_mark);
        clickArea = new View(getContext());

        addView(adImage);
        addView(markImage);
        // Children added later draw on top and get touches first, so the click area that overlaps
        // the image's corner takes taps there.
        addView(clickArea);
    }

    private void initListeners() {
        layoutListener = new LeAdFirstLayoutListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        adImage.setOnClickListener(new LeAdImageClickListener(this));
        clickArea.setOnClickListener(new LeAdCloseClickListener(this));

        LeAdImageTarget adTarget = new LeAdImageTarget(this);
        // Picasso keeps only a weak reference to a Target, so the tag holds the strong reference;
        // loadImage reads the target back from the tag.
        adImage.setTag(adTarget);
    }

    private void initPresenter() {
        presenter = new LeOperationPresenter();
        presenter.attachView(this);
        presenter.loadAd();
    }

    private void applyTheme() {
        setBackgroundColor(LeTheme.getColor("SitePanelView_BackgroundColor"));
        if (LeThemeManager.getInstance().isNightTheme()) {
            adImage.setColorFilter(ColorFilters.getNightColorFilter());
        } else {
            adImage.clearColorFilter();
        }
    }

    final void loadImage() {
        if (adModel != null) {
            // A cleared preference or a null image URL tells the left view the ad disappeared; a
            // null model does nothing.
            if (adModel.isNeedToDisplay()) {
                if (adModel.getImageUrl() != null) {
                    Picasso.with(getContext()).load(adModel.getImageUrl())
                            .resize(adImage.getMeasuredWidth(), adImage.getMeasuredHeight()).centerCrop()
                            .into((Target) adImage.getTag());
                } else {
                    if (leftView != null) {
                        leftView.onAdViewDisappeared();
                    }
                }
            } else {
                if (leftView != null) {
                    leftView.onAdViewDisappeared();
                }
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showAd(LeAdModel adModel) {
        // Only the main thread stores the model and loads; any other thread reposts through
        // LeAdShowRunnable, which calls this method again.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.adModel = adModel;
            if (laidOut) {
                loadImage();
            } else {
                pendingLoad = true;
            }
        } else {
            LeControlCenter.getInstance().postToUiThread(new LeAdShowRunnable(this, adModel));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewUtils.layoutAt(adImage, 0, 0);
        // The mark and the click area share the top-right corner; for example, width 1080 with a
        // 60px icon puts the mark at x 1020 and the area at x 960.
        ViewUtils.layoutAt(markImage, getMeasuredWidth() - iconWidth, 0);
        ViewUtils.layoutAt(clickArea, getMeasuredWidth() - clickWidth, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        // The image spans the full measured width and is HomeView.bottomBarHeight tall.
        ViewUtils.measureView(adImage, width, HomeView.bottomBarHeight);

        ViewUtils.measureView(markImage, iconWidth, iconHeight);
        ViewUtils.measureView(clickArea, clickWidth, clickHeight);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public void setLeftView(LeAdViewContract$LeftView leftView) {
        this.leftView = leftView;
    }
}
