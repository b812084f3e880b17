/*
 * Shows a fixed-height header row: a title on the left, an optional icon button just after the
 * title and an optional icon button at the right edge. Each button is created only when its click
 * listener is non-null, and layout and measuring skip a button that was not created. Sizes come
 * from dp constants set in initDimensions, and onThemeChanged sets the text colors and background
 * for the light or dark theme. The constructor must run initDimensions before onThemeChanged,
 * because onThemeChanged uses the paint created there.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;

public class TwoButtonSuggestHeaderView extends BaseContainerView {

    private String title;
    private Paint paint;
    private int contentHeight;
    private int rightButtonHeight;
    private int rightButtonWidth;
    private TextView titleView;
    private int textMargin;
    private IconButton rightButton;
    private IconButton leftButton;
    private int leftButtonHeight;
    private int leftButtonWidth;
    private int leftButtonOffsetY;
    private Drawable background;

    public TwoButtonSuggestHeaderView(Context context, int strId, int btnRight, OnClickListener lisR, int btnLeft, OnClickListener lisL) {
        super(context);
        Resources resources = this.getResources();
        title = resources.getString(strId);
        titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(14);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        addView(titleView);
        if (lisL != null) {
            leftButton = new IconButton(getContext());
            leftButton.setOnClickListener(lisL);
            leftButton.setIcon(btnLeft);
            leftButton.setPadding(10, 10, 10, 10);
            addView(leftButton);
        }
        if (lisR != null) {
            rightButton = new IconButton(getContext());
            rightButton.setPressedColor(getResources().getColor(R.color.suggest_item_icon_button_pressed));
            rightButton.setOnClickListener(lisR);
            rightButton.setIcon(btnRight);
            addView(rightButton);
        }
        initDimensions();
        onThemeChanged();
    }

    private void initDimensions() {
        // The header is always 48dp tall, and children are placed relative to its bottom edge.
        contentHeight = ViewUtils.dpToPx(getContext(), 48);
        textMargin = ViewUtils.dpToPx(getContext(), 16);
        leftButtonOffsetY = ViewUtils.dpToPx(getContext(), 33);
        paint = new Paint();
        paint.setAntiAlias(true);
        rightButtonWidth = ViewUtils.dpToPx(getContext(), 54);
        rightButtonHeight = ViewUtils.dpToPx(getContext(), 30);
        leftButtonWidth = ViewUtils.dpToPx(getContext(), 30);
        leftButtonHeight = ViewUtils.dpToPx(getContext(), 21);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only sizes the background to the measured bounds; nothing is painted here.
        background.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (titleView != null) {
            // The title sits 15dp from the left with its bottom 14dp above the view's bottom; in a
            // 48dp header a 20dp title starts 14dp down.
            ViewUtils.layoutAt(titleView, ViewUtils.dpToPx(getContext(), 15), getMeasuredHeight() - titleView.getMeasuredHeight() - ViewUtils.dpToPx(getContext(), 14));
        }
        if (leftButton != null) {
            // Placed after the title's measured width plus 16dp, with its top 33dp above the
            // bottom, which is 15dp down in a 48dp header.
            ViewUtils.layoutAt(leftButton, titleView.getMeasuredWidth() + ViewUtils.dpToPx(getContext(), 16),
                    getMeasuredHeight() - leftButtonOffsetY);
        }
        if (rightButton != null) {
            // Flush with the right edge and 8dp above the bottom, so a 30dp button in a 48dp
            // header starts 10dp down.
            ViewUtils.layoutAt(rightButton, getMeasuredWidth() - rightButton.getMeasuredWidth(),
                    getMeasuredHeight() - rightButton.getMeasuredHeight() - ViewUtils.dpToPx(getContext(), 8));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = contentHeight;
        if (titleView != null) {
            // A zero spec is UNSPECIFIED, so the title takes the natural size of its text.
            titleView.measure(0, 0);
        }
        if (leftButton != null) {
            ViewUtils.measureView(leftButton, leftButtonWidth, leftButtonHeight);
        }
        if (rightButton != null) {
            ViewUtils.measureView(rightButton, rightButtonWidth, rightButtonHeight);
        }
        // The height spec is ignored and contentHeight is always used.
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        paint.setTextSize(ThemeDimens.getTextSize(2));
        // Each theme uses one color for both the paint and the title, and the chosen background is
        // applied to the view right after.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            paint.setColor(Color.parseColor("#4e5055"));
            titleView.setTextColor(Color.parseColor("#4e5055"));
            background = getResources().getDrawable(R.color.tltlebar_bg_dark);
        } else {
            paint.setColor(Color.parseColor("#808080"));
            titleView.setTextColor(Color.parseColor("#808080"));
            background = LeTheme.getDrawable("common_item_bg");
        }
        ViewUtils.setDrawableBackground(this, background);

    }

}
