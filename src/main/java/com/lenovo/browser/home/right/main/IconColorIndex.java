package com.lenovo.browser.home.right.main;

import android.graphics.Color;

/**
 * Maps a grid icon colour stored as an ARGB value (older databases) to the colour index the grid
 * keeps now (LeMainPageManager.TRANSPARENT .. WHITE), by its alpha, saturation and hue.
 */
public final class IconColorIndex {

	private IconColorIndex() {
	}

	public static int toIndex(int color) {
		if (color >= LeMainPageManager.TRANSPARENT && color <= LeMainPageManager.WHITE) {
			return color;
		}
		if (Color.alpha(color) == 0) {
			return LeMainPageManager.TRANSPARENT;
		}
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		if (hsv[1] < 0.15f) {
			return LeMainPageManager.WHITE;
		}
		float hue = hsv[0];
		if (hue < 15 || hue >= 345) {
			return LeMainPageManager.RED;
		} else if (hue < 45) {
			return LeMainPageManager.ORANGE;
		} else if (hue < 70) {
			return LeMainPageManager.YELLOW;
		} else if (hue < 160) {
			return LeMainPageManager.GREEN;
		} else if (hue < 200) {
			return LeMainPageManager.CYAN;
		} else if (hue < 260) {
			return LeMainPageManager.BLUE;
		}
		return LeMainPageManager.VIOLET;
	}
}
