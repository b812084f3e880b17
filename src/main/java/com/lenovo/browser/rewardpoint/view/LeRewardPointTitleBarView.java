/*
 * Extends the base status bar view, titled in the constructor, and adds a tappable icon at its end
 * edge. The icon bitmap is decoded and scaled to a fixed size, then centred inside a box the size
 * of a title bar button. Back runs backFullScreen on the control centre, and tapping the icon asks
 * the reward point manager to show its mall view. Night theme tints the icon on top of the base
 * class's own theming.
 */
package com.lenovo.browser.rewardpoint.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.rewardpoint.LeRewardPointManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeThemeManager;

public class LeRewardPointTitleBarView extends StatusBarView {

    private int iconWidth;
    private int iconHeight;
    private int iconBoxWidth;
    private int iconBoxHeight;
    private int iconOffset;

    /**
     * First holds the decoded resource, then is replaced by the scaled copy in buildIcon.
     */
    private Bitmap iconBitmap;
    private ImageView mallIcon;

    /**
     * buildIcon needs the sizes and the bitmap from initSizes, and bindActions and applyTheme2
     * need mallIcon to exist.
     */
    public LeRewardPointTitleBarView(Context context) {
        super(context,"我的茶叶");
        initSizes();
        buildIcon();
        bindActions();
        applyTheme2();
    }

    private void initSizes() {
        iconWidth = ViewUtils.dpToPx(getContext(), 32);
        iconHeight = ViewUtils.dpToPx(getContext(), 32);
        iconOffset = ViewUtils.dpToPx(getContext(), 10);
        iconBoxWidth = ThemeDimens.getTitlebarButtonSize();
        iconBoxHeight = ThemeDimens.getTitlebarButtonSize();
        iconBitmap = BitmapFactory.decodeResource(getResources(), 2130838095);
    }

    /**
     * Example: a 168 px box with a 96 px icon and a 30 px offset gives a right margin of (168 -
     * 96) / 2 - 30 = 6, moving the centred icon toward the end edge by the offset.
     */
    private void buildIcon() {
        iconBitmap = Bitmap.createScaledBitmap(iconBitmap, iconWidth, iconHeight, false);
        mallIcon = new ImageView(getContext());
        mallIcon.setImageBitmap(iconBitmap);
        mallIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconBoxWidth, iconBoxHeight);
        // END gravity places the icon box on the trailing side of the bar.
        params.gravity = Gravity.END;
        params.rightMargin = (iconBoxWidth - iconWidth) / 2 - iconOffset;
        mallIcon.setLayoutParams(params);
        addView(mallIcon);
    }

    private void bindActions() {
        // The back action is wrapped in a SafeRunnable from the base framework and runs through
        // runSafely.
        setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreen();
            }
        });
        mallIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LeRewardPointManager.getInstance().showRewardPointMallView();
            }
        });
    }

    /**
     * setColorFilter with a single colour uses SRC_ATOP, so night mode recolours the icon's opaque
     * pixels, and clearColorFilter restores the original image for day.
     */
    private void applyTheme2() {
        if (LeThemeManager.getInstance().isNightTheme()) {
            mallIcon.setColorFilter(Color.parseColor("#ff696b6e"));
        } else {
            mallIcon.clearColorFilter();
        }
    }

    /**
     * Calls super first so the base bar re-themes before the icon tint is applied.
     */
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme2();
    }
}
