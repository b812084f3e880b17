package com.lenovo.browser.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import com.lenovo.browser.core.Logger;

/** Bitmap helpers: decoding, snapshots of views, round and cover crops, average colour. */
public final class LeBitmapUtil {

	private LeBitmapUtil() {
	}

	public static Bitmap getBitmap(Context context, int resId) {
		if (context == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeResource(context.getResources(), resId);
		} catch (OutOfMemoryError e) {
			Logger.error(e);
			return null;
		}
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** Draws the laid-out view into a new bitmap of its size; null when it has no size. */
	public static Bitmap getSnapBitmap(View view) {
		if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		try {
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			return bitmap;
		} catch (OutOfMemoryError e) {
			Logger.error(e);
			return null;
		}
	}

	/** The average colour of the bitmap's pixels (sampled on a grid), opaque. */
	public static int getAvgColor(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			return Color.WHITE;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int step = Math.max(1, Math.min(w, h) / 16);
		long r = 0, g = 0, b = 0, n = 0;
		for (int y = 0; y < h; y += step) {
			for (int x = 0; x < w; x += step) {
				int c = bitmap.getPixel(x, y);
				r += Color.red(c);
				g += Color.green(c);
				b += Color.blue(c);
				n++;
			}
		}
		return Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
	}

	/** The bitmap cut to a circle of the given diameter. */
	public static Bitmap createCircleIcon(Bitmap source, int size) {
		if (source == null || size <= 0) {
			return source;
		}
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		Bitmap scaled = Bitmap.createScaledBitmap(source, size, size, true);
		paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}

	/**
	 * The bitmap scaled to width x height (a height of 0 keeps the aspect) with corners of the
	 * given radius.
	 */
	public static Bitmap createRoundCornerIcon(Bitmap source, int width, int height, int radius) {
		if (source == null || width <= 0) {
			return source;
		}
		if (height <= 0) {
			height = Math.max(1, source.getHeight() * width / Math.max(1, source.getWidth()));
		}
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
		paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		return out;
	}

	/** The source, with rounded corners, shown only where the mask is opaque. */
	public static Bitmap createRoundCornerIconByMask(Bitmap source, Bitmap mask, int radius) {
		Bitmap rounded = createRoundCornerIcon(source, source == null ? 0 : source.getWidth(),
				source == null ? 0 : source.getHeight(), radius);
		if (rounded == null || mask == null) {
			return rounded;
		}
		Bitmap out = Bitmap.createBitmap(rounded.getWidth(), rounded.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(mask, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(rounded, 0, 0, paint);
		return out;
	}

	/**
	 * Sets src to the part of a bitmapWidth x bitmapHeight image that covers a viewWidth x
	 * viewHeight box at the same aspect; the leftover is cut at xRatio / yRatio of the spare on
	 * the left / top (0.5 cuts evenly).
	 */
	public static void setSuitCoverRect(Rect src, int viewWidth, int viewHeight, int bitmapWidth, int bitmapHeight,
			float xRatio, float yRatio) {
		if (src == null || viewWidth <= 0 || viewHeight <= 0 || bitmapWidth <= 0 || bitmapHeight <= 0) {
			return;
		}
		if ((long) bitmapWidth * viewHeight > (long) bitmapHeight * viewWidth) {
			int w = (int) ((long) bitmapHeight * viewWidth / viewHeight);
			int left = (int) ((bitmapWidth - w) * xRatio);
			src.set(left, 0, left + w, bitmapHeight);
		} else {
			int h = (int) ((long) bitmapWidth * viewHeight / viewWidth);
			int top = (int) ((bitmapHeight - h) * yRatio);
			src.set(0, top, bitmapWidth, top + h);
		}
	}

	/** The part of the bitmap that covers a width x height box (centred), scaled to that size. */
	public static Bitmap getSuitCoverBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		Rect src = new Rect();
		setSuitCoverRect(src, width, height, bitmap.getWidth(), bitmap.getHeight(), 0.5f, 0.5f);
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(bitmap, src, new Rect(0, 0, width, height),
				new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		return out;
	}
}
