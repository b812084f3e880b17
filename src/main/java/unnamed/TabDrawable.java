/*
 * Draws one tab's background and title for a TabItem. Every state-specific draw method goes
 * through drawContent, which fills the cached edges with the selected or normal color and writes
 * the prepared title on top. prepareTitle must be called before any text appears. onThemeChanged
 * must run after the status bar color changes, because it is the only place both colors are
 * rebuilt.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.core.ui.StateDrawable;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class TabDrawable extends StateDrawable implements ThemeListener {

	private Context context;
	private Rect bounds;
	private int top;
	private int left;
	private int right;
	private int bottom;
	private Drawable selectedDrawable;
	private Drawable normalDrawable;

	private String title;
	private Paint textPaint;
	private int paddingLeft;
	private int textGap;

	private boolean selected = false;

	public TabDrawable(Context context) {
		this.context = context;
		bounds = new Rect();
		initResources();
	}

	private void initResources() {
		paddingLeft = ThemeDimens.getPadding();
		// Space of 30dp kept free to the right of the title.
		textGap = ViewUtils.dpToPx(context, 30);
		textPaint = LeThemeOldApi.getTextPaint();

		onThemeChanged();
	}

	@Override
	public void drawPressed(Canvas canvas) {
		drawContent(canvas);
	}

	/**
	 * Ellipsizes the title to the width left after the left padding and textGap; widthMeasureSpec
	 * is used here as a plain pixel width, not a packed spec. Example: a 180px tab with 12px
	 * padding and a 30px gap leaves 138px for the title.
	 */
	public void prepareTitle(String title, int widthMeasureSpec) {
		int titleWidth = widthMeasureSpec - paddingLeft - textGap;
		this.title = LeTextUtil.ellipsize(title, LeThemeOldApi.getTextPaint(), titleWidth);
	}

	public void setSelectedState(boolean b) {
		selected = b;
	}

	@Override
	public void drawFocused(Canvas canvas) {
		drawContent(canvas);
	}

	@Override
	public void drawSelected(Canvas canvas) {
		drawContent(canvas);
	}

	@Override
	public void drawContent(Canvas canvas) {
		// draw content
		Drawable drawable = selected ? selectedDrawable : normalDrawable;

		// Uses the edges cached by setBounds; TabItem sets them to its full size before each draw.
		drawable.setBounds(left, top, right, bottom);
		drawable.draw(canvas);

		// draw title
		if (title != null) {
			int x = left + paddingLeft;
			// The baseline comes from the full bounds height, so the title is placed within the
			// whole tab.
			int y = top + LeTextUtil.getTextBaseline(getBounds().height(), textPaint);
			// Selected tabs use the title color and the other tabs use the subtitle color.
			textPaint.setColor(selected ? LeThemeOldApi.getTitleColor() : LeThemeOldApi.getSubTitleColor());
			textPaint.setStrokeWidth(0.0f);
			canvas.drawText(title, x, y, textPaint);
		}
	}

	@Override
	public void drawDisabled(Canvas canvas) {
		drawContent(canvas);
	}

	@Override
	public void drawChecked(Canvas canvas) {
		drawContent(canvas);
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		// The superclass bounds are always updated, but the cached edges change only when a value
		// differs.
		if (this.left == left && this.top == top && this.right == right && this.bottom == bottom) {
			return;
		}
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void onThemeChanged() {
		// The selected tab uses the status bar color unchanged, and the other tabs use an adjusted
		// version of it.
		normalDrawable = new ColorDrawable(ColorFilters.adjustColor(StatusBarHelper.statusBarColor));
		selectedDrawable = new ColorDrawable(StatusBarHelper.statusBarColor);

		invalidateSelf();
	}
}
