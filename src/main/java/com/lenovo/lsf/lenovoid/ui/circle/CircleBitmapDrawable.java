/*
 * Draws a bitmap clipped to a circle. The constructor scales the source to a diameter-by-diameter
 * square and sets it as a clamped shader on an anti-aliased paint. draw then fills a circle with
 * that paint, so only the inscribed disc shows.
 */
package com.lenovo.lsf.lenovoid.ui.circle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public final class CircleBitmapDrawable extends Drawable {
	private Bitmap bitmap;
	private Paint paint;
	private int diameter;

	public CircleBitmapDrawable(Bitmap bitmap, int diameter) {
		this.bitmap = bitmap;
		// A diameter of zero or less makes createScaledBitmap throw, so the drawable cannot be
		// built.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, diameter, diameter,
				false);
		BitmapShader shader = new BitmapShader(scaledBitmap,
				android.graphics.Shader.TileMode.CLAMP,
				android.graphics.Shader.TileMode.CLAMP);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);
		this.diameter = diameter;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final void draw(Canvas canvas) {
		// The circle is placed from the canvas origin, not from the bounds; a diameter of 100
		// gives center (50,50) and radius 50, which covers the scaled bitmap exactly.
		canvas.drawCircle((float) diameter / 2.0F, (float) diameter / 2.0F,
				(float) diameter / 2.0F, paint);
	}

	public final int getIntrinsicHeight() {
		return diameter;
	}

	public final int getIntrinsicWidth() {
		return diameter;
	}

	public final int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public final void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	public final void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

}
