package com.lenovo.browser.core.utils;

import android.graphics.Path;

/**
 * The areas outside rounded corners: each path is a radius-sized square at (0, 0) less the
 * quarter circle of the corner, to be offset into that corner of a shape.
 */
public final class LePathUtil {

	private LePathUtil() {
	}

	/** The square less the circle of the radius around (cx, cy), one of the square's corners. */
	private static Path corner(int r, float cx, float cy) {
		Path path = new Path();
		path.addRect(0, 0, r, r, Path.Direction.CW);
		Path round = new Path();
		round.addCircle(cx, cy, r, Path.Direction.CW);
		path.op(round, Path.Op.DIFFERENCE);
		return path;
	}

	public static Path getTopLeftCornerPath(int radius) {
		return corner(radius, radius, radius);
	}

	public static Path getTopRightCornerPath(int radius) {
		return corner(radius, 0, radius);
	}

	public static Path getBottomRightCornerPath(int radius) {
		return corner(radius, 0, 0);
	}

	public static Path getBottomLeftCornerPath(int radius) {
		return corner(radius, radius, 0);
	}
}
