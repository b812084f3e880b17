package com.lenovo.browser.theme;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.ui.ViewUtils;

/**
 * The dimensions of the browser's UI, in pixels for the screen's density: bar and item heights,
 * paddings, text sizes (for the user's font scale) and the level scales of spacing and text.
 * clear drops the cached density (after a configuration change).
 */
public final class ThemeDimens {

	/** Text sizes by level, in sp: level 0 is the smallest. */
	private static final int[] TEXT_SIZES_SP = {10, 12, 13, 14, 15, 16, 18, 20, 22, 24};
	/** One level of spacing, in dp. */
	private static final int SPACING_UNIT_DP = 4;

	private static DisplayMetrics sMetrics;

	private ThemeDimens() {
	}

	private static Context context() {
		return CoreContext.sContext;
	}

	private static synchronized DisplayMetrics metrics() {
		if (sMetrics == null) {
			Context context = context();
			if (context == null) {
				DisplayMetrics fallback = new DisplayMetrics();
				fallback.setToDefaults();
				return fallback;
			}
			sMetrics = context.getResources().getDisplayMetrics();
		}
		return sMetrics;
	}

	public static synchronized void clear() {
		sMetrics = null;
	}

	public static int dpToPx(int dp) {
		return Math.round(dp * metrics().density);
	}

	private static int spToPx(int sp) {
		return Math.round(sp * metrics().scaledDensity);
	}

	/** The text size of the level (0 smallest); levels past the table take its largest size. */
	public static int getTextSize(int level) {
		int i = Math.max(0, Math.min(level, TEXT_SIZES_SP.length - 1));
		return spToPx(TEXT_SIZES_SP[i]);
	}

	/** Body text. */
	public static int getTextSize() {
		return spToPx(16);
	}

	public static int getTitleTextSize() {
		return spToPx(18);
	}

	/** Secondary, hint and button text. */
	public static int getSubTextSize() {
		return spToPx(13);
	}

	/** The number on the toolbar's window button. */
	public static int getToolbarNumTextSize() {
		return spToPx(10);
	}

	/** Spacing of the level: level units of 4dp. */
	public static int getSpacing(int level) {
		return dpToPx(level * SPACING_UNIT_DP);
	}

	public static int getUnitSize() {
		return dpToPx(SPACING_UNIT_DP);
	}

	/** The padding along the sides of content and items. */
	public static int getPadding() {
		return dpToPx(16);
	}

	/** Between lines and small parts. */
	public static int getLineSpacing() {
		return dpToPx(4);
	}

	public static int getDialogPadding() {
		return dpToPx(24);
	}

	public static int getTitlebarHeight() {
		return dpToPx(48);
	}

	public static int getTitlebarHeightSpec() {
		return View.MeasureSpec.makeMeasureSpec(getTitlebarHeight(), View.MeasureSpec.EXACTLY);
	}

	public static int getToolbarHeight() {
		return dpToPx(48);
	}

	public static int getTabHeight() {
		return dpToPx(40);
	}

	public static int getItemHeight() {
		return dpToPx(56);
	}

	/** Item height of the level: 48dp and 8dp more a level. */
	public static int getItemHeight(int level) {
		return dpToPx(48 + 8 * level);
	}

	public static int getDoubleLineItemHeight() {
		return dpToPx(72);
	}

	public static int getButtonHeight() {
		return dpToPx(40);
	}

	public static int getEditTextHeight() {
		return dpToPx(44);
	}

	public static int getRefreshHeaderHeight() {
		return dpToPx(60);
	}

	public static int getIconSize() {
		return dpToPx(24);
	}

	/** Icon size of the level: 16dp and 8dp more a level. */
	public static int getIconSize(int level) {
		return dpToPx(16 + 8 * level);
	}

	public static int getTitlebarButtonSize() {
		return dpToPx(40);
	}

	public static int getCornerRadius() {
		return dpToPx(8);
	}

	public static int getToastBottomMargin() {
		return dpToPx(64);
	}

	public static int getPopMenuReservedWidth() {
		return dpToPx(56);
	}

	public static int getDragAnimationOffset() {
		return dpToPx(24);
	}

	public static int getStatusBarHeight() {
		Context context = context();
		return context == null ? 0 : ViewUtils.getStatusBarHeight(context);
	}

	public static int getNavigationBarHeight() {
		Context context = context();
		return context == null ? 0 : ViewUtils.getNavigationBarHeight(context);
	}
}
