package com.lenovo.browser.core.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.utils.LeBitmapUtil;

/**
 * A picture (a custom theme's wallpaper or bar image, or a placeholder) drawn to cover its
 * bounds: scaled to fill them and cut evenly where the aspects differ.
 */
public class CustomTitleBackground extends BitmapDrawable {

	private final Rect mSrc = new Rect();

	public CustomTitleBackground(String path) {
		this(BitmapFactory.decodeFile(path));
	}

	public CustomTitleBackground(Bitmap bitmap) {
		super(CoreContext.sContext == null ? null : CoreContext.sContext.getResources(), bitmap);
	}

	@Override
	public void draw(Canvas canvas) {
		Bitmap bitmap = getBitmap();
		Rect bounds = getBounds();
		if (bitmap == null || bitmap.isRecycled() || bounds.isEmpty()) {
			return;
		}
		LeBitmapUtil.setSuitCoverRect(mSrc, bounds.width(), bounds.height(), bitmap.getWidth(), bitmap.getHeight(),
				0.5f, 0.5f);
		canvas.drawBitmap(bitmap, mSrc, bounds, getPaint());
	}
}
