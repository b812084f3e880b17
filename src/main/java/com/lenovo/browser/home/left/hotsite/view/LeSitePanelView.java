/*
 * Draws a grid of up to nine hot-site icons with labels, in two rows of five, with the last cell
 * of row two holding a fixed more entry, plus a divider line along the bottom. Icons are child
 * ImageViews placed in onLayout, while labels and the divider are painted in onDraw; a plain child
 * View over each cell takes the clicks and routes them through listener classes to the presenter.
 * The constructor builds sizes, children, listeners and the presenter in that order, and the
 * presenter at once loads and requests sites, which arrive through showSites. onLayout uses the
 * column spacing and cell sizes that onMeasure computes.
 */
package com.lenovo.browser.home.left.hotsite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.home.contract.left.LeSitePanelViewContract$LeftView;
import com.lenovo.browser.home.contract.left.LeSitePanelViewContract$SitePanelView;
import com.lenovo.browser.home.left.hotsite.contract.LeOperationContract$Presenter;
import com.lenovo.browser.home.left.hotsite.contract.LeOperationContract$SitePanelView;
import com.lenovo.browser.home.left.hotsite.model.LeSiteModel;
import com.lenovo.browser.home.left.hotsite.presenter.LeOperationPresenter;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;

public class LeSitePanelView extends ViewGroup implements LeThemable, LeSitePanelViewContract$SitePanelView, LeOperationContract$SitePanelView {

    /**
     * Nine icon slots, indexes 0 to 4 in row one and 5 to 8 in row two; the list size caps how
     * many sites get an icon or a label.
     */
    private ArrayList imageViews;
    /**
     * bindClickListeners and onLayout both rely on the more entry being the last element, after
     * the nine site areas.
     */
    private ArrayList clickViews;
    /**
     * Current site list, package-visible so click listeners can look up entries; showSites
     * replaces it only on the main thread, and it is null until the first result.
     */
    ArrayList sites;
    private ImageView moreIcon;
    private Paint textPaint;
    private Rect textBounds;
    private Paint dividerPaint;

    /* Layout sizes. */
    private int marginLeft;
    private int marginTop;
    /**
     * Set in onMeasure from the measured width, so it is zero until the first measure pass.
     */
    private int columnSpacing;
    private int rowSpacing;
    /**
     * Click-area size: an icon grown on each side by the smaller of half the gap and the margin;
     * computed in onMeasure.
     */
    private int cellWidth;
    private int cellHeight;
    private int iconWidth;
    private int iconHeight;
    private int labelGap;

    /* Ratio used to blend the divider color. */
    private float transformRatio = 0;

    /**
     * Host left view; while it is null or its ad view is visible, the divider is painted
     * transparent.
     */
    private LeSitePanelViewContract$LeftView leftView;

    /**
     * Package-visible so the click listeners can reach it; they check it for null before use.
     */
    LeOperationContract$Presenter presenter;

    public LeSitePanelView(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default, and labels and the divider are drawn there, so
        // drawing must be turned on.
        setWillNotDraw(false);
        initSizes();
        initViews();
        bindClickListeners();
        initPresenter();
        // applyTheme needs the paints from initSizes and the icons from initViews, so it runs
        // last.
        applyTheme();
    }

    /**
     * Linear mix per channel: ratio 1 gives color1 and 0 gives color2, e.g. alpha 255 mixed with
     * transparent at ratio 0.5 gives (int) 127.5 = 127.
     */
    private int blendColor(int color1, int color2, float ratio) {
        int a1 = Color.alpha(color1);
        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);

        int a2 = Color.alpha(color2);
        int r2 = Color.red(color2);
        int g2 = Color.green(color2);
        int b2 = Color.blue(color2);

        return Color.argb((int) (a1 * ratio + a2 * (1 - ratio)),
                (int) (r1 * ratio + r2 * (1 - ratio)),
                (int) (g1 * ratio + g2 * (1 - ratio)),
                (int) (b1 * ratio + b2 * (1 - ratio)));
    }

    private void initSizes() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ViewUtils.dpToPx(getContext(), 11));
        textBounds = new Rect();
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(1.f);

        // Column spacing and cell sizes are left out here because they depend on the measured
        // width.
        marginLeft = ViewUtils.dpToPx(getContext(), 27);
        marginTop = ViewUtils.dpToPx(getContext(), 20);
        rowSpacing = ViewUtils.dpToPx(getContext(), 34);
        iconWidth = ViewUtils.dpToPx(getContext(), 26);
        iconHeight = ViewUtils.dpToPx(getContext(), 26);
        labelGap = ViewUtils.dpToPx(getContext(), 6);
    }

    private void initViews() {
        imageViews = new ArrayList();
        // Nine slots only, because the tenth grid position, row two column five, belongs to
        // moreIcon.
        for (int index = 0; index < 9; index++) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageViews.add(iv);
            addView(iv);
        }
        moreIcon = new ImageView(getContext());
        moreIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        moreIcon.setImageResource(2130838159);
        addView(moreIcon);

        // One click area per site plus one for the "more" entry.
        clickViews = new ArrayList();
        for (int i = 0; i < 10; i++) {
            View view = new View(getContext());
            clickViews.add(view);
            addView(view);
        }
    }

    private void bindClickListeners() {
        // Stops one short, so entries 0 to 8 get a site listener with their own index and the last
        // entry gets the more listener.
        for (int i = 0; i < clickViews.size() - 1; i++) {
            View view = (View) clickViews.get(i);
            view.setOnClickListener(new LeSiteClickListener(this, i));
        }
        View moreView = (View) clickViews.get(clickViews.size() - 1);
        moreView.setOnClickListener(new LeMoreSitesClickListener(this));
    }

    private void initPresenter() {
        presenter = new LeOperationPresenter();
        presenter.setView(this);
        // Both calls can end in showSites; whichever result arrives later replaces the earlier
        // list.
        presenter.loadSites();
        presenter.requestSites();
    }

    private void applyTheme() {
        setBackgroundColor(LeTheme.getColor("SitePanelView_BackgroundColor"));
        textPaint.setColor(LeTheme.getColor("SitePanelView_NameTextColor"));
        // Night theme tints every site icon and the more icon with the shared filter; day theme
        // clears any tint, so switching back and forth leaves no leftover filter.
        if (LeThemeManager.getInstance().isNightTheme()) {
            Iterator iterator = imageViews.iterator();
            while (iterator.hasNext()) {
                ImageView iv = (ImageView) iterator.next();
                iv.setColorFilter(ColorFilters.getNightColorFilter());
            }
            moreIcon.setColorFilter(ColorFilters.getNightColorFilter());
        } else {
            Iterator imageIterator = imageViews.iterator();
            while (imageIterator.hasNext()) {
                ImageView iv = (ImageView) imageIterator.next();
                iv.clearColorFilter();
            }
            moreIcon.clearColorFilter();
        }
        // The divider color depends on the theme, so it is recomputed on every theme change.
        updateDividerColor();
    }

    private void loadSiteIcons() {
        if (sites != null) {
            // Bounded by both sizes, so sites past the ninth get no icon; an entry with a null
            // image URL leaves its slot showing whatever it held before.
            for (int index = 0; index < sites.size() && index < imageViews.size(); index++) {
                LeSiteModel model = (LeSiteModel) sites.get(index);
                ImageView imageView = (ImageView) imageViews.get(index);
                if (model.getImageUrl() != null) {
                    // fit() sizes the image to the view, so Picasso waits until the view has been
                    // measured before loading.
                    Picasso.with(getContext()).load(model.getImageUrl()).fit().into(imageView);
                }
            }
        }
    }

    private void updateDividerColor() {
        // Transparent with no left view or with a visible ad view; otherwise the theme divider
        // color faded by transformRatio, where ratio 1 gives the full color and 0 gives
        // transparent.
        if (leftView == null || leftView.isAdViewVisible()) {
            dividerPaint.setColor(Color.TRANSPARENT);
        } else {
            dividerPaint.setColor(blendColor(LeTheme.getColor("SitePanelView_DividerColor"),
                    Color.TRANSPARENT, transformRatio));
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showSites(ArrayList sites) {
        // Views may only be touched on the main thread; calls from other threads are reposted
        // through LeShowSitesRunnable, which enters this method again on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.sites = sites;
            loadSiteIcons();
            // Only a repaint is needed for the labels, because the icon slots are fixed and laid
            // out already.
            invalidate();
        } else {
            LeControlCenter.getInstance().postToUiThread(new LeShowSitesRunnable(this, sites));
        }
    }

    @Override
    public void refreshPanel() {
        // Reads the left view state and theme color for the divider again, then repaints.
        updateDividerColor();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Positions mirror onLayout, but iconX and iconY here are icon centers, so each label is
        // centered under its icon.
        String name = "";
        if (sites != null) {
            for (int index = 0; index < sites.size() && index < imageViews.size(); index++) {
                LeSiteModel model = (LeSiteModel) sites.get(index);
                int row = index / 5;
                int column = index % 5;

                int baseX = marginLeft + iconWidth / 2;
                int iconX = baseX + column * (iconWidth + columnSpacing);
                int iconY = 0;
                if (row == 0) {
                    iconY = marginTop + iconHeight / 2;
                }
                else {
                    // Row two begins one icon height plus rowSpacing below row one; e.g. with
                    // marginTop 20, rowSpacing 34 and icon 26 the row-two center is 20+34+26+13 =
                    // 93.
                    iconY = marginTop + rowSpacing + iconHeight + iconHeight / 2;
                }

                name = model.getName();
                if (name != null) {
                    textPaint.getTextBounds(name, 0, name.length(), textBounds);
                    int labelX = iconX - textBounds.width() / 2;
                    // Subtracting textBounds.top, which is negative for glyphs above the baseline,
                    // puts the text top labelGap below the icon bottom; e.g. center 33, half
                    // height 13, gap 6 and top -8 give baseline 60.
                    int labelY = iconY + iconHeight / 2 + labelGap - textBounds.top;
                    canvas.drawText(name, labelX, labelY, textPaint);
                }
            }
        }

        int baseX = marginLeft + iconWidth / 2;
        // The more entry sits in column five of row two, the cell the nine site icons leave free.
        int moreX = baseX + 4 * (iconWidth + columnSpacing);
        int moreY = marginTop + rowSpacing + iconHeight + iconHeight / 2;
        String more = "\u7f51\u5740\u5bfc\u822a";
        textPaint.getTextBounds(more, 0, more.length(), textBounds);
        int labelX = moreX - textBounds.width() / 2;
        int labelY = moreY + iconHeight / 2 + labelGap - textBounds.top;
        canvas.drawText(more, labelX, labelY, textPaint);
        // Drawn one stroke width above the bottom edge so the line stays inside the view.
        canvas.drawLine(0, getMeasuredHeight() - dividerPaint.getStrokeWidth(),
                getMeasuredWidth(), getMeasuredHeight() - dividerPaint.getStrokeWidth(), dividerPaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // All nine slots are laid out whether or not a site exists; an empty slot simply has no
        // image and no label.
        for (int index = 0; index < imageViews.size(); index++) {
            ImageView imageView = (ImageView) imageViews.get(index);
            View clickView = (View) clickViews.get(index);

            int row = index / 5;
            int column = index % 5;
            // Left edges step by icon width plus spacing; e.g. width 360, margin 27 and icon 26
            // give spacing (360-54-130)/4 = 44, so index 2 starts at 27+2*70 = 167.
            int iconX = marginLeft + column * (iconWidth + columnSpacing);
            int iconY = 0;
            if (row == 0) {
                iconY = marginTop;
            }
            else {
                iconY = marginTop + rowSpacing + iconHeight;
            }
            ViewUtils.layoutAt(imageView, iconX, iconY);
            // Click areas are centered on their icon and may be larger than it.
            ViewUtils.layoutAt(clickView, iconX + iconWidth / 2 - cellWidth / 2,
                    iconY + iconHeight / 2 - cellHeight / 2);
        }

        int moreX = marginLeft + (iconWidth + columnSpacing) * 4;
        int moreY = marginTop + rowSpacing + iconHeight;
        ViewUtils.layoutAt(moreIcon, moreX, moreY);
        View moreView = (View) clickViews.get(clickViews.size() - 1);
        ViewUtils.layoutAt(moreView, moreX + iconWidth / 2 - cellWidth / 2, moreY + iconHeight / 2 - cellHeight / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The panel takes its own size from the specs through the default measure; only the
        // children are sized here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Five columns share the width left after the side margins.
        columnSpacing = (getMeasuredWidth() - 2 * marginLeft - 5 * iconWidth) / 4;

        // Each click area grows by the smaller of half the gap and the margin on each side; e.g.
        // spacing 44 and margin 27 give 26+2*22 = 70 wide, equal to the column step, so neighbors
        // touch without overlapping.
        cellWidth = iconWidth + Math.min(columnSpacing / 2, marginLeft) * 2;
        cellHeight = iconHeight + Math.min(rowSpacing / 2, marginTop) * 2;
        Iterator iterator = imageViews.iterator();
        while (iterator.hasNext()) {
            ImageView imageView = (ImageView) iterator.next();
            ViewUtils.measureView(imageView, iconWidth, iconHeight);
        }
        ViewUtils.measureView(moreIcon, iconWidth, iconHeight);
        Iterator clickViewIterator = clickViews.iterator();
        while (clickViewIterator.hasNext()) {
            View view = (View) clickViewIterator.next();
            ViewUtils.measureView(view, cellWidth, cellHeight);
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public void setLeftView(LeSitePanelViewContract$LeftView leftView) {
        this.leftView = leftView;
    }

    @Override
    public void setTransformRatio(float ratio) {
        // Only the divider color follows the ratio, and no repaint is requested here, so the new
        // color shows on the next draw.
        transformRatio = ratio;
        updateDividerColor();
    }
}
