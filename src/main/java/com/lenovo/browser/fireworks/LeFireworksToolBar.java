/*
 * Bottom toolbar for the fireworks detail view: a five-column bar with a back button in column 0,
 * a praise button in column 4, and the praise count drawn as text beside it. A praise tap toggles
 * the card's praised flag, adjusts its count, tells LeFireworksManager and redraws. The drawn
 * count follows the card data given at construction or through setCardData.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.ColumnToolbar;
import com.lenovo.browser.framework.ui.ThemedToolbarButton;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeFireworksToolBar extends ColumnToolbar implements View.OnClickListener {
    protected ThemedToolbarButton backButton;
    protected ThemedToolbarButton praiseButton;

    private int textMargin;
    private Paint textPaint;
    private LeBasicCardData cardData;
    private int colWidth;
    private int toolBarHeight;

    private void startScaleAnimation(View view) {
        // Grows to 1.7 times its size about the centre over 300 ms. With no fill-after set, it
        // snaps back to normal size when done.
        Animation anim = new ScaleAnimation(1.0f, 1.7f, 1.0f, 1.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(anim);
    }


    public LeFireworksToolBar(Context context,
                              LeBasicCardData basicData) {
        super(context);

        cardData = basicData;

        //onDraw will not be called unless this line.
        setWillNotDraw(false);

        initSizes();
        initButtons();
        onThemeChanged();
    }

    private void initSizes() {
        // The bar's height comes from the theme, and onMeasure later forces it regardless of the
        // parent's spec.
        toolBarHeight = ThemeDimens.getToolbarHeight();
        textPaint = new Paint();
        textPaint.setTextSize(ThemeDimens.getSubTextSize());
        textPaint.setColor(LeThemeOldApi.getSubTextColor());
        textMargin = ViewUtils.dpToPx(getContext(), 15);
    }

    private void initButtons() {
        setColNum(5);
        backButton = new ThemedToolbarButton(getContext());
        backButton.setIcon(R.drawable.ic_back);
        backButton.setOnClickListener(this);
        backButton.setPos(0);
        addButton(backButton);

        praiseButton = new ThemedToolbarButton(getContext());
        praiseButton.setPos(4);
        praiseButton.setOnClickListener(this);
        addButton(praiseButton);
        updatePraiseIcon();

    }

    public void updatePraiseIcon() {
        praiseButton.setIcon(R.drawable.ic_fireworks_praise);
    }

    public void setCardData(LeBasicCardData cardData) {
        // Icon and background are refreshed because the new card's type decides whether the bar is
        // transparent.
        this.cardData = cardData;
        updatePraiseIcon();
        onThemeChanged();
    }

    public int getShadowHeight() {
        return 0;
    }

    public int getToolBarHeight() {
        return toolBarHeight;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            LeControlCenter.getInstance().backFullScreen();
            StatusBarHelper.refreshStatusBarColor();
        } else if (v.equals(praiseButton)) {
            startScaleAnimation(praiseButton);
            // Unpraising decrements the count but never below 0. Praising increments it and also
            // feeds the title into the user profile. Example: a count of 0 with praised true stays
            // 0 after the toggle.
            int praiseCount = cardData.getPraise();
            if (cardData.isPraised()) {
                LeFireworksManager.getInstance().addOnePraise(cardData.getId(), false);
                praiseCount--;
                if (praiseCount < 0) {
                    praiseCount = 0;
                }
            } else {
                LeFireworksManager.getInstance().addOnePraise(cardData.getId(), true);
                LeUserExploreManager.getInstance().calUserProfile("", cardData.getTitle(), true);
                praiseCount++;
            }
            cardData.setPraise(praiseCount);
            cardData.setPraised(!cardData.isPraised());
            // Only the drawn count has changed, so invalidate is enough to show it.
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // x is the centre of column 4 plus the margin, taking the praise button as one column
        // wide, as onMeasure makes it. Example: width 1080 gives colWidth 216, so x = 108 + 864 +
        // 15dp. y sits at seven tenths of the button height, using integer division.
        canvas.drawText(String.valueOf(cardData.getPraise()),
                (praiseButton).getMeasuredWidth() / 2 + colWidth * 4 + textMargin,
                (praiseButton).getMeasuredHeight() * 7 / 10, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, toolBarHeight);
        // colWidth is saved for onDraw. Only the two buttons are measured, each one column wide
        // and as tall as the bar.
        int colWidth = width / colNum;
        this.colWidth = colWidth;
        ViewUtils.measureView(backButton, colWidth, toolBarHeight);
        ViewUtils.measureView(praiseButton, colWidth, toolBarHeight);
    }

    @Override
    public void onThemeChanged() {
        // Image cards get a transparent bar; every other card, and a null card, uses the toolbar's
        // themed look.
        if (cardData != null && cardData.getType().equals("image")) {
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            super.onThemeChanged();
        }
    }
}
