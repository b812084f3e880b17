/*
 * Builds one tab cell: two same-size icons stacked in a frame above a fixed-width text label, all
 * centred in this FrameLayout. The icons crossfade through their alpha values, so a selection
 * fraction between 0 and 1 blends the normal and active images instead of swapping them. The
 * owning tab row drives this through setSelectedFraction and setDimmed. The constructor must size,
 * then build, then theme, because each step reads fields that the step before it sets.
 */
package com.lenovo.browser.rewardpoint.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ViewHelper;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

class LeRewardPointTaskTabView$ClickArea extends FrameLayout implements LeThemable {

    /**
     * The two icons share one frame and the same size, so they draw on the same spot; only their
     * alphas decide which one shows.
     */
    private ImageView normalIcon;
    private ImageView activeIcon;
    private TextView labelView;

    /**
     * Pixel sizes converted from dp once in initSizes; buildLayout reads them when it creates
     * layout params.
     */
    private int iconWidth;
    private int iconHeight;
    private int labelWidth;
    private int iconBottomMargin;

    private String labelText;
    private int normalIconRes;
    private int activeIconRes;

    /**
     * Order matters: buildLayout needs the sizes from initSizes, and applyTheme dereferences
     * labelView and both icons, which exist only after buildLayout.
     */
    public LeRewardPointTaskTabView$ClickArea(LeRewardPointTaskTabView view, Context context, int normalIconRes, int activeIconRes, String labelText) {
        super(context);
        this.normalIconRes = normalIconRes;
        this.activeIconRes = activeIconRes;
        this.labelText = labelText;
        initSizes();
        buildLayout();
        applyTheme();
    }

    private void initSizes() {
        iconWidth = ViewUtils.dpToPx(getContext(), 38);
        iconHeight = ViewUtils.dpToPx(getContext(), 38);
        labelWidth = ViewUtils.dpToPx(getContext(), 38);
        iconBottomMargin = ViewUtils.dpToPx(getContext(), 2);
    }

    /**
     * Reapplied on every theme change, so each branch must fully set or clear the icon filters;
     * otherwise a night tint would stay after switching back to day.
     */
    private void applyTheme() {
        labelView.setTextColor(LeTheme.getColor("RewardPointTaskStatusView_ClickArea_TextColor"));
        if (LeThemeManager.getInstance().isNightTheme()) {
            // In night mode a translucent black is drawn over the non-transparent pixels
            // (SRC_ATOP) to darken both icons.
            normalIcon.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_ATOP);
            activeIcon.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_ATOP);
        } else {
            normalIcon.clearColorFilter();
            activeIcon.clearColorFilter();
        }
    }

    /**
     * The vertical LinearLayout holds the icon frame and then the label, and is centred inside
     * this view by gravity CENTER.
     */
    public void buildLayout() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(params);

        FrameLayout frameLayout = new FrameLayout(getContext());
        normalIcon = new ImageView(getContext());
        normalIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        normalIcon.setImageResource(normalIconRes);
        // Starting alphas: normal fully shown, active hidden, which matches a selection fraction
        // of 0.
        ViewHelper.setAlpha(normalIcon, 1.0f);
        LayoutParams normalIconParams = new LayoutParams(iconWidth, iconHeight);
        normalIcon.setLayoutParams(normalIconParams);

        activeIcon = new ImageView(getContext());
        activeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        activeIcon.setImageResource(activeIconRes);
        ViewHelper.setAlpha(activeIcon, 0.0f);
        LayoutParams activeIconParams = new LayoutParams(iconWidth, iconHeight);
        activeIcon.setLayoutParams(activeIconParams);
        // The active icon is added second, so it draws above the normal one while both fade.
        frameLayout.addView(normalIcon);
        frameLayout.addView(activeIcon);

        // The bottom margin on the frame sets the gap between the icons and the label.
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        frameParams.bottomMargin = iconBottomMargin;
        frameLayout.setLayoutParams(frameParams);

        labelView = new TextView(getContext());
        labelView.setText(labelText);
        labelView.setTextSize(12);
        labelView.setGravity(Gravity.CENTER);
        // Without font padding, the label's height follows the text itself, so the small icon gap
        // stays exact.
        labelView.setIncludeFontPadding(false);
        // The label is as wide as an icon, so text is centred under the icons rather than
        // stretching the column.
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(labelWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelView.setLayoutParams(labelParams);

        linearLayout.addView(frameLayout);
        linearLayout.addView(labelView);

        addView(linearLayout);
    }

    // Crossfades from the normal icon to the active icon.
    public void setSelectedFraction(float factor) {
        // Clamps the input to 0..1 before use: 1.3 gives active 1 and normal 0, -0.2 gives active
        // 0 and normal 1, and 0.25 gives active 0.25 and normal 0.75.
        float fraction = Math.max(Math.min(factor, 1f), 0f);
        ViewHelper.setAlpha(activeIcon, fraction);
        ViewHelper.setAlpha(normalIcon, 1f - fraction);
    }

    /**
     * Fades the whole cell, icons and label together, to half opacity; false restores full
     * opacity.
     */
    public void setDimmed(boolean dimmed) {
        ViewHelper.setAlpha(this, dimmed ? 0.5f : 1f);
    }

    /**
     * Only the icon filter and label colour change here; the icon images and alphas stay as they
     * are.
     */
    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
