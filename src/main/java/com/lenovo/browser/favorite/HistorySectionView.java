/*
 * Draws a date header between history rows: the feature title bar background with a divider under
 * it, and a label. The label reads the history-today string when IdUtils says the section id is
 * today, and otherwise shows month/day. Width follows the screen width and height is fixed at 29
 * dp.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ItemView;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.IdUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;

public class HistorySectionView extends ItemView {
	private static int sectionHeightDp = 29;
	private SectionModel sectionModel;
	private int sectionHeight;
	private int width;
	private Paint textPaint;
	private Drawable dividerDrawable;
	private Drawable titleBarBackground;

	public HistorySectionView(Context context) {
		super(context);
		initSizes();
		initResources();
	}

	private void initSizes() {
		sectionHeight = ViewUtils.dpToPx(getContext(), sectionHeightDp);
		width = ViewUtils.getScreenWidth(getContext());
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
	}

	private void initResources() {
		dividerDrawable = LeTheme.getDrawable("divide_line");
		titleBarBackground = LeTheme.getFeatureTitleBarBackground();
		textPaint.setColor(LeTheme.getColor("HistoryListSection_TextColor"));
		textPaint.setTextSize(ThemeDimens.getSubTextSize());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String title;
		int dividerHeight = LeTheme.getDrawable("divide_line").getIntrinsicHeight();
		// The background stops above the divider, which fills the bottom strip of the header.
		titleBarBackground.setBounds(0, 0, width, getMeasuredHeight() - dividerHeight);
		titleBarBackground.draw(canvas);

		dividerDrawable.setBounds(0, getMeasuredHeight() - dividerHeight, width, getMeasuredHeight());
		dividerDrawable.draw(canvas);

		if (sectionModel != null) {
			// 小于10的日期前补0
			int x = ThemeDimens.getPadding();
			int y = LeTextUtil.getTextBaseline(getMeasuredHeight(), textPaint);
			if (IdUtils.isToday(sectionModel.getId())) {
				title = getResources().getString(R.string.history_today);
			} else {
				int day = IdUtils.getDayOfMonth(sectionModel.getId());
				String dayString = Integer.toString(day);
				// Only the day is zero-padded; for example getMonth giving 2 with day 5 produces
				// "3/05".
				dayString = day < 10 ? "0" + dayString : dayString;
				title = Integer.toString(IdUtils.getMonth(sectionModel.getId()) + 1) + "/"
						+ dayString;
			}
			canvas.drawText(title, x, y, textPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Screen width is read again on every measure and the parent's specs are ignored, so the
		// header always spans the screen.
		width = ViewUtils.getScreenWidth(getContext());
		setMeasuredDimension(width, sectionHeight);
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		initResources();
	}

	public void setSectionModel(SectionModel sectionModel) {
		// The same model by equals skips the redraw.
		if (this.sectionModel != null && this.sectionModel.equals(sectionModel)) {
			return;
		}
		this.sectionModel = sectionModel;
		postInvalidate();
	}
}
