/*
 * Draws a navigation bar that holds a search hint and a QR-code button, and morphs it between an
 * inset rounded card and a full-width strip as blendRatio moves from 1 to 0. applyScrollOffset
 * stores blendRatio and offsetY, recolors the background, hint and divider, then requests layout,
 * so onMeasure and onLayout recompute the insets that onDraw also reads. Taps on the right-hand
 * clickArea go to LeNavigationQrClickListener, and other taps on the panel go to
 * LeNavigationSearchClickListener; both forward to the LeOperationPresenter created in the
 * constructor. Theme changes rerun the same color updates.
 */
package com.lenovo.browser.home.top.navigation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.home.contract.top.LeNavigationPanelViewContract;
import com.lenovo.browser.home.top.navigation.contract.LeOperationContract$NavigationPanelView;
import com.lenovo.browser.home.top.navigation.contract.LeOperationContract$Presenter;
import com.lenovo.browser.home.top.navigation.presenter.LeOperationPresenter;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public class LeNavigationPanelView extends ViewGroup implements LeThemable, LeNavigationPanelViewContract.NavigationPanelView, LeOperationContract$NavigationPanelView {

    private ImageView searchIcon;
    private TextView hintText;

    private ImageView qrCodeIcon;
    private View clickArea;
    private Paint backgroundPaint;
    private Paint dividerPaint;
    private RectF backgroundRect;

    private int horizontalPadding;
    private int searchIconWidth;
    private int searchIconHeight;
    private int iconMarginLeft;
    private int hintTextPadding;

    private int qrIconWidth;
    private int qrIconHeight;
    private int qrIconMarginRight;
    private int clickAreaWidth;
    private int cornerRadius;
    private int dividerStrokeWidth;

    /**
     * Horizontal inset and corner weight shared by drawing, measuring, layout and color blending;
     * it starts at 1, the fully inset card, until applyScrollOffset sets another value.
     */
    private float blendRatio = 1.0f;

    /**
     * Package-private so the click listeners in this package can reach it; they skip the call
     * while it is null.
     */
    LeOperationContract$Presenter presenter;

    /**
     * Read only by updateDividerColor, to tell whether the panel is at offset zero.
     */
    private float offsetY;

    public LeNavigationPanelView(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default; without this call the background card and divider
        // would never be painted.
        setWillNotDraw(false);
        // Dimensions must exist before createViews pads the hint text with hintTextPadding, and
        // refreshTheme runs last because it colors the paints and the child views made above.
        initDimensions();
        createViews();
        setListeners();
        createPresenter();
        refreshTheme();
    }

    // Mixes two colors channel by channel; ratio is the weight of color1.
    private int blendColor(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float a = Color.alpha(color1) * ratio;
        float r = Color.red(color1) * ratio;
        float g = Color.green(color1) * ratio;
        float b = Color.blue(color1) * ratio;
        a += Color.alpha(color2) * inverseRatio;
        r += Color.red(color2) * inverseRatio;
        g += Color.green(color2) * inverseRatio;
        b += Color.blue(color2) * inverseRatio;
        // Each channel is truncated to int: with ratio 0.5, an alpha of 255 in color1 and 0 in
        // color2 gives 127.5, which is stored as 127.
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    private void initDimensions() {
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        dividerPaint = new Paint();
        // A fixed 2 pixels with no dp conversion; onDraw also uses it to lift the divider off the
        // bottom edge.
        dividerStrokeWidth = 2;
        dividerPaint.setStrokeWidth(dividerStrokeWidth);

        backgroundRect = new RectF();
        horizontalPadding = ViewUtils.dpToPx(getContext(), 16);

        searchIconWidth = ViewUtils.dpToPx(getContext(), 20);
        searchIconHeight = ViewUtils.dpToPx(getContext(), 20);
        iconMarginLeft = ViewUtils.dpToPx(getContext(), 12);
        // The hint text is laid out from the card's left edge, so this left padding pushes its
        // text past the search icon: the icon margin, plus the icon width, plus a 6dp gap.
        hintTextPadding = iconMarginLeft
                + searchIconWidth
                + ViewUtils.dpToPx(getContext(), 6);

        qrIconWidth = ViewUtils.dpToPx(getContext(), 20);
        qrIconHeight = ViewUtils.dpToPx(getContext(), 20);
        qrIconMarginRight = ViewUtils.dpToPx(getContext(), 12);

        // Width of the invisible tap target at the right end; it spans from 44dp to 0dp inside the
        // card's right edge, while the QR icon spans 32dp to 12dp, so the target covers the icon
        // with room on both sides.
        clickAreaWidth = ViewUtils.dpToPx(getContext(), 44);
        cornerRadius = ViewUtils.dpToPx(getContext(), 3);
    }

    private void createViews() {
        searchIcon = new ImageView(getContext());
        searchIcon.setImageResource(2130838026);
        hintText = new TextView(getContext());
        hintText.setPadding(hintTextPadding, 0, 0, 0);
        hintText.setText("搜索或输入网址");
        hintText.setGravity(Gravity.CENTER_VERTICAL);
        hintText.setTextSize(17f);

        qrCodeIcon = new ImageView(getContext());
        qrCodeIcon.setImageResource(2130838025);
        // Empty view laid over the QR icon; it is added last, so it sits on top and receives taps
        // in its area before the panel's own search listener does.
        clickArea = new View(getContext());

        addView(searchIcon);
        addView(hintText);
        addView(qrCodeIcon);
        addView(clickArea);
    }

    private void setListeners() {
        // The whole panel opens search; the clickArea listener set on the next line takes over
        // taps in the QR region.
        setOnClickListener(new LeNavigationSearchClickListener(this));
        clickArea.setOnClickListener(new LeNavigationQrClickListener(this));
    }

    private void createPresenter() {
        presenter = new LeOperationPresenter();

    }

    private void refreshTheme() {
        updateDividerColor();
        updateHintColors();
        updateBackgroundColor();
    }

    private void updateBackgroundColor() {
        if (LeThemeManager.getInstance().isColorTheme()) {
            // Color theme: the resource color gets weight blendRatio and the theme color gets the
            // rest, so the card shows the resource color at 1 and the theme color at 0.
            int color = blendColor(getResources().getColor(2131624119),
                    LeTheme.getColor("NavigationPanelView_BackgroundColor"), blendRatio);
            backgroundPaint.setColor(color);
        } else if (LeThemeManager.getInstance().isCustomTheme()) {
            // Custom theme: blending with 0, which is fully transparent black, fades the theme
            // color out as blendRatio falls; at 0.5 an opaque color ends with alpha 127.
            int color = blendColor(LeTheme.getColor("NavigationPanelView_BackgroundColor"), 0, blendRatio);
            backgroundPaint.setColor(color);
        } else {
            // The default theme keeps the plain theme color whatever the scroll state.
            backgroundPaint.setColor(LeTheme.getColor("NavigationPanelView_BackgroundColor"));
        }
    }

    private void updateHintColors() {
        if (LeThemeManager.getInstance().isColorTheme()) {
            // Only the color theme blends the hint color; the result tints the text and, through
            // SRC_IN, recolors both icons while keeping their shapes.
            int color = blendColor(getResources().getColor(2131624121),
                    LeTheme.getColor("NavigationPanelView_HintText_TextColor"), blendRatio);
            hintText.setTextColor(color);
            searchIcon.setColorFilter(new PorterDuffColorFilter(
                    color, PorterDuff.Mode.SRC_IN));
            qrCodeIcon.setColorFilter(new PorterDuffColorFilter(
                    color, PorterDuff.Mode.SRC_IN));
        } else {
            int color = LeTheme.getColor("NavigationPanelView_HintText_TextColor");
            hintText.setTextColor(color);
            searchIcon.setColorFilter(new PorterDuffColorFilter(
                    color, PorterDuff.Mode.SRC_IN));
            qrCodeIcon.setColorFilter(new PorterDuffColorFilter(
                    color, PorterDuff.Mode.SRC_IN));
        }
    }

    private void updateDividerColor() {
        if (LeThemeManager.getInstance().isDefaultTheme()) {
            // With no scroll offset the divider is either fully hidden or fully shown
            float ddd = offsetY == 0 ? (blendRatio != 0 ? 1.0f : 0.0f) : blendRatio;
            // Transparent carries weight ddd, so a ddd of 1 hides the divider and 0 shows its full
            // color; mid-scroll a blendRatio of 0.3 leaves 70% of the divider color, while at
            // offset zero the same 0.3 counts as 1.
            int dividerColor = blendColor(Color.TRANSPARENT,
                    LeTheme.getColor("NavigationPanelView_DividerColor"), ddd);
            dividerPaint.setColor(dividerColor);
        } else {
            // Non-default themes always get a transparent divider.
            dividerPaint.setColor(Color.TRANSPARENT);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void applyScrollOffset(float blendRatio, int offsetY) {
        this.offsetY = offsetY;
        this.blendRatio = blendRatio;
        updateBackgroundColor();
        updateHintColors();
        updateDividerColor();
        // The insets in onMeasure and onLayout depend on blendRatio, so a new layout pass is
        // needed for the children to follow it.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: with horizontalPadding 32 and blendRatio 0.5, the card is inset 16 on each side
        // and its corner radius is scaled by the same factor; at 0 it spans the full width with
        // square corners.
        int cl = (int) (horizontalPadding * blendRatio);
        int cr = 0;
        int rr = (int) (cornerRadius * blendRatio);
        backgroundRect.set(cl, cr, getMeasuredWidth() - cl, getMeasuredHeight() - cr);
        canvas.drawRoundRect(backgroundRect, rr, rr, backgroundPaint);

        // The divider is inset by a further scaled corner radius, so it ends where the rounded
        // corners begin, and it sits dividerStrokeWidth above the bottom edge.
        int px = (int) ((horizontalPadding * blendRatio + cornerRadius * blendRatio));
        int py = getMeasuredHeight() - dividerStrokeWidth;
        canvas.drawLine(px, py, getMeasuredWidth() - px, py, dividerPaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // The search icon sits iconMarginLeft inside the card's current left edge and is centered
        // vertically.
        int searchIconl = (int) (horizontalPadding * blendRatio + iconMarginLeft);
        int searchIcont = (h - searchIconHeight) / 2;
        ViewUtils.layoutAt(searchIcon, searchIconl, searchIcont);
        // The hint text starts at the card edge with top 0; its left padding, not its position,
        // keeps the text clear of the icon.
        int textl = (int) (horizontalPadding * blendRatio);
        int textt = 0;
        ViewUtils.layoutAt(hintText, textl, textt);

        // The QR icon's right edge sits qrIconMarginRight inside the card's right edge, mirroring
        // the search icon on the left.
        int qrCodeIconl = (int) (w - (horizontalPadding * blendRatio) - qrIconMarginRight - qrIconWidth);
        int qrCodeIcont = (h - qrIconHeight) / 2;
        ViewUtils.layoutAt(qrCodeIcon, qrCodeIconl, qrCodeIcont);
        // The tap target ends flush with the card's right edge and spans the full height, covering
        // the QR icon and its margins.
        int clickAreal = (int) (w - clickAreaWidth - horizontalPadding * blendRatio);
        int clickAreat = 0;
        ViewUtils.layoutAt(clickArea, clickAreal, clickAreat);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // The hint text gets the card's inner width, for example 1080 minus 2 × 32 × 1.0 = 1016
        // when fully inset, and is measured with the full height.
        int ww = (int) (w - horizontalPadding * 2 * blendRatio);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        ViewUtils.measureView(hintText, ww, h);
        ViewUtils.measureView(searchIcon, searchIconWidth, searchIconHeight);
        ViewUtils.measureView(qrCodeIcon, qrIconWidth, qrIconHeight);
        ViewUtils.measureView(clickArea, clickAreaWidth, h);
    }

    @Override
    public void onThemeChanged() {
        refreshTheme();
    }

    @Override
    public void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // If no layout params have been assigned yet, for example before the panel is added to a
        // parent, the call does nothing.
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }

    }

    @Override
    public void setMarginTop(int top) {
        // The cast requires the panel's params to be FrameLayout.LayoutParams; any other params
        // type throws ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        if (params != null) {
            params.topMargin = top;
            setLayoutParams(params);
        }
    }
}
