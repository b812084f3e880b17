/*
 * Paints the popup menu frame: a rounded, theme-coloured background under the items and a thin
 * theme-coloured line between rows. The row count is the measured height divided by 50 dp, the
 * height PopMenuItem measures itself to. On a theme change the line colour and the background
 * drawable's colour are refreshed together.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.core.ui.PopupMenuItems;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;

public class PopMenu extends PopupMenuItems {
	private MenuBackgroundDrawable background;
	private Paint linePaint;

	public PopMenu(Context context) {
		super(context);
		setTag("popmenu");
		initPaints();
		applyTheme();
	}

	private int dpToPx(float dp) {
		final float scale = getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel; e.g. 2 dp at density 1.5 gives 3 px.
		return Math.round(dp * scale);
	}

	private void initPaints() {
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		// The separator line is 1 dp thick.
		linePaint.setStrokeWidth(dpToPx(1f));
		background = new MenuBackgroundDrawable();
	}

	private void applyTheme() {
		linePaint.setColor(LeTheme.getColor("FramePopMenu_LineColor"));
		background.onThemeChanged();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int height = ViewUtils.dpToPx(getContext(), 50);
		int padding = ViewUtils.dpToPx(getContext(), 6);
		// Integer division, so a partial row is ignored; e.g. a 200 dp menu holds 4 rows and gets
		// 3 lines.
		int count = getMeasuredHeight() / height;
		for (int i = 1; i < count; i++) {
			// Each line sits at the top edge of a child after the first, so there is none above
			// the first row or below the last.
			final int top = getChildAt(i).getTop();
			canvas.drawLine(padding, top, getMeasuredWidth() - padding, top,
					linePaint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// onDraw runs before the children draw, so the background lies under the items, while
		// dispatchDraw draws the lines over them.
		background.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
		background.draw(canvas);
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		applyTheme();
	}

	private class MenuBackgroundDrawable extends Drawable implements
			ThemeListener {
		private Paint paint;
		private RectF rect;

		public MenuBackgroundDrawable() {
			this.paint = new Paint();
			this.paint.setAntiAlias(true);
			this.rect = new RectF();
			updateColor();
		}

		private void updateColor() {
			this.paint.setColor(LeTheme.getColor("FramePopMenu_Background_Drawable_RectColor"));
		}

		@Override
		public void draw(Canvas canvas) {
			rect.set(getBounds());
			// The rounded rectangle fills the bounds set by PopMenu with 2 dp corners.
			canvas.drawRoundRect(this.rect, dpToPx(2), dpToPx(2), paint);
		}

		@Override
		public int getOpacity() {
			return 0;
		}

		@Override
		public void onThemeChanged() {
			updateColor();
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}
	}
}
