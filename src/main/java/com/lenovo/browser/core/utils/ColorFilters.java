package com.lenovo.browser.core.utils;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters of the themes: a solid colour over an icon's shape, the dimming of night mode,
 * brightness and saturation.
 */
public final class ColorFilters {

	/** Night mode shows images at this share of their brightness. */
	private static final float NIGHT_BRIGHTNESS = 0.6f;

	private static ColorMatrixColorFilter sNightFilter;

	private ColorFilters() {
	}

	/** Paints the drawn shape in the colour, keeping its alpha (scaled by the colour's alpha). */
	public static ColorMatrixColorFilter createColorFilter(int color) {
		return new ColorMatrixColorFilter(new float[]{
				0, 0, 0, 0, Color.red(color),
				0, 0, 0, 0, Color.green(color),
				0, 0, 0, 0, Color.blue(color),
				0, 0, 0, Color.alpha(color) / 255f, 0});
	}

	/** The filter that dims images in night mode. */
	public static synchronized ColorMatrixColorFilter getNightColorFilter() {
		if (sNightFilter == null) {
			sNightFilter = getBrightnessFilter(NIGHT_BRIGHTNESS);
		}
		return sNightFilter;
	}

	/** Scales red, green and blue by the factor (0 black, 1 unchanged). */
	public static ColorMatrixColorFilter getBrightnessFilter(float factor) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setScale(factor, factor, factor, 1f);
		return new ColorMatrixColorFilter(matrix);
	}

	/** 0 grey, 1 unchanged. */
	public static ColorMatrixColorFilter getSaturationFilter(float saturation) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(saturation);
		return new ColorMatrixColorFilter(matrix);
	}

	/** The colour a little darker (90% of its red, green and blue), for the unselected shade of a bar colour. */
	public static int adjustColor(int color) {
		return Color.argb(Color.alpha(color), (int) (Color.red(color) * 0.9f), (int) (Color.green(color) * 0.9f),
				(int) (Color.blue(color) * 0.9f));
	}

	/** The perceived brightness of the colour, 0 to 255 (ITU-R BT.601 weights). */
	public static int getBrightness(int color) {
		return (int) (Color.red(color) * 0.299f + Color.green(color) * 0.587f + Color.blue(color) * 0.114f);
	}
}
