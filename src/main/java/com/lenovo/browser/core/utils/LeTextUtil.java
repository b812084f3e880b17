package com.lenovo.browser.core.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

/** Measures for drawing text with a Paint: baselines that centre it, centred x and ellipsizing. */
public final class LeTextUtil {

	/** Longest user name shown before it is cut with an ellipsis. */
	private static final int MAX_USER_NAME_LENGTH = 12;

	private LeTextUtil() {
	}

	/** The height of a line of the paint's text (ascent to descent). */
	public static int getTextHeight(Paint paint) {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		return fm.descent - fm.ascent;
	}

	/** How far below the top of a line its baseline lies. */
	public static int getBaselineOffset(Paint paint) {
		return -paint.getFontMetricsInt().ascent;
	}

	/** The baseline that centres one line of the paint's text in a box of the given height. */
	public static int getTextBaseline(int height, Paint paint) {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		return (height - (fm.descent - fm.ascent)) / 2 - fm.ascent;
	}

	/** The x at which the text starts when centred in the given width. */
	public static int getCenteredTextX(int width, Paint paint, String text) {
		if (text == null) {
			return width / 2;
		}
		return (int) ((width - paint.measureText(text)) / 2);
	}

	/**
	 * The baseline of the first of two lines (first paint, then second paint, gap between them)
	 * that together are centred in the given height.
	 */
	public static int getTwoLineBaseline(int height, Paint first, Paint second, int gap) {
		int block = getTextHeight(first) + gap + getTextHeight(second);
		return (height - block) / 2 + getBaselineOffset(first);
	}

	/** The text cut to the width with an ellipsis at its end, if it does not fit. */
	public static String ellipsize(String text, Paint paint, int width) {
		if (text == null) {
			return null;
		}
		if (width <= 0) {
			return "";
		}
		TextPaint textPaint = paint instanceof TextPaint ? (TextPaint) paint : new TextPaint(paint);
		return TextUtils.ellipsize(text, textPaint, width, TextUtils.TruncateAt.END).toString();
	}

	/** Draws the text centred in the canvas's clip. */
	public static void drawText(Canvas canvas, Paint paint, String text) {
		if (text == null) {
			return;
		}
		Rect bounds = canvas.getClipBounds();
		int x = bounds.left + getCenteredTextX(bounds.width(), paint, text);
		int y = bounds.top + getTextBaseline(bounds.height(), paint);
		canvas.drawText(text, x, y, paint);
	}

	public static String formatUserName(String name) {
		if (name == null) {
			return "";
		}
		if (name.length() <= MAX_USER_NAME_LENGTH) {
			return name;
		}
		return name.substring(0, MAX_USER_NAME_LENGTH) + "\u2026";
	}
}
