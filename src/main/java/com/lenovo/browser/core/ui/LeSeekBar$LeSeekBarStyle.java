/*
 * Chooses how LeSeekBar draws its track; only LINE also draws the secondary progress bar.
 */
package com.lenovo.browser.core.ui;

public enum LeSeekBar$LeSeekBarStyle {
	LINE,
	ROUND_RECT
}
