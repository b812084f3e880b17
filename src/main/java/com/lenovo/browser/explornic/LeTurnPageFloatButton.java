/*
 * A draggable floating pair of page-up and page-down buttons whose clicks ask LeTurnPageManager to
 * turn the page, unless the touch moved beyond the touch slop. The movable area spans the display
 * between the title bar and the toolbar. Portrait and landscape positions are read from four
 * integer preferences at construction and written back 100 ms after each position change or reset.
 */
package com.lenovo.browser.explornic;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import unnamed.PrefValue;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.LeMovableButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeResources;

public class LeTurnPageFloatButton extends LeMovableButton implements View.OnClickListener {

	private IconButton upButton;
	private IconButton downButton;

	/**
	 * Stored under these keys, with -1 as the default when nothing has been saved.
	 */
	static PrefValue portraitXPref = new PrefValue(LePrimitiveType.INTEGER,
			"turnpage_button_portrait_x", -1);
	static PrefValue portraitYPref = new PrefValue(LePrimitiveType.INTEGER,
			"turnpage_button_portrait_y", -1);
	static PrefValue landscapeXPref = new PrefValue(LePrimitiveType.INTEGER,
			"turnpage_button_landscape_x", -1);
	static PrefValue landscapeYPref = new PrefValue(LePrimitiveType.INTEGER,
			"turnpage_button_landscape_y", -1);

	/**
	 * Full display width from the title bar's bottom to the toolbar's top, e.g. 1080 by 1920 with
	 * 100 px bars gives (0,100) to (1080,1820).
	 */
	private static Rect getMovableBounds(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int displayedWidth = dm.widthPixels;
		int displayedHeight = dm.heightPixels;
		return new Rect(0, ThemeDimens.getTitlebarHeight(), displayedWidth,
				displayedHeight - ThemeDimens.getToolbarHeight());
	}

	/**
	 * The slop must be set before touches arrive, and the buttons must exist before onThemeChanged
	 * sets their icons, hence this order.
	 */
	public LeTurnPageFloatButton(Context context) {
		super(context, getMovableBounds(context));
		setTag("turn_page_button");
		initTouchSlop();
		createButtons();
		loadPosition();
		onThemeChanged();
	}

	/**
	 * Captures the four values now and writes them on the view's message queue 100 ms later.
	 */
	private void savePosition(final int px, final int py, final int lx, final int ly) {
		postDelayed(new SafeRunnable() {
			@Override
			public void runSafely() {
				portraitXPref.setValue(px);
				portraitYPref.setValue(py);
				landscapeXPref.setValue(lx);
				landscapeYPref.setValue(ly);
			}
		}, 100);
	}

	/**
	 * System touch slop in pixels: how far a touch must move before it counts as a drag.
	 */
	private void initTouchSlop() {
		button_slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	private void createButtons() {
		upButton = new IconButton(getContext());
		upButton.setTag("turn_up_page_button");
		upButton.setOnClickListener(this);
		addView(upButton);

		downButton = new IconButton(getContext());
		downButton.setTag("turn_down_page_button");
		downButton.setOnClickListener(this);
		addView(downButton);
	}

	/**
	 * Fills the inherited position fields from the saved preferences.
	 */
	private void loadPosition() {
		portraitX = portraitXPref.getInt();
		portraitY = portraitYPref.getInt();
		landscapeX = landscapeXPref.getInt();
		landscapeY = landscapeYPref.getInt();
	}

	/**
	 * Places the button 10 dp from the right edge of the bounds and centered vertically, then
	 * saves. Example: density 2, bounds right 1080, width 100 px gives x = 1080-20-100 = 960.
	 */
	@Override
	protected void resetPosition() {
		int gap = (int) (getResources().getDisplayMetrics().density * 10);
		setPosition(bounds.right - gap - getMeasuredWidth(),
				bounds.top + (bounds.bottom - bounds.top - getMeasuredHeight()) / 2,
				"tp resetPostion");
		savePosition(portraitX, portraitY, landscapeX, landscapeY);
	}

	/**
	 * Saves the current positions on every change the base class reports.
	 */
	@Override
	protected void onPositionChanged(int wSpec, int hSpec, int wIgnore, int hIgnore) {
		savePosition(portraitX, portraitY, landscapeX, landscapeY);
	}

	private float button_dx;
	private float button_dy;
	private int button_slop;

	/**
	 * Set on release when the gesture went past the slop; the up event reaches
	 * onInterceptTouchEvent before the child button handles it, so onClick sees the flag.
	 */
	private boolean button_move = false;

	@Override
	public void onClick(View v) {
		// a drag beyond the touch slop must not trigger a page turn
		if (button_move) {
			return;
		}

		if (v.equals(upButton)) {
			LeTurnPageManager.getInstance().handleButton(true);
		} else if (v.equals(downButton)) {
			LeTurnPageManager.getInstance().handleButton(false);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Raw screen coordinates stay comparable while the view itself moves during a drag;
		// movement beyond the slop on either axis counts as a drag, and the base class still
		// decides interception.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN :
				button_dx = ev.getRawX();
				button_dy = ev.getRawY();
				button_move = false;
				break;
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				float dx = button_dx - ev.getRawX();
				float dy = button_dy - ev.getRawY();
				if (Math.abs(dx) > button_slop || Math.abs(dy) > button_slop) {
					button_move = true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Both buttons are right-aligned, the up button at the top and the down button at the
		// bottom.
		ViewUtils.layoutAt(upButton,
				getMeasuredWidth() - upButton.getMeasuredWidth(),
				0);
		ViewUtils.layoutAt(downButton,
				getMeasuredWidth() - upButton.getMeasuredWidth(),
				getMeasuredHeight() - downButton.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		upButton.measure(0, 0);
		downButton.measure(0, 0);
		this.setMeasuredDimension(ViewUtils.dpToPx(getContext(), 50),
				ViewUtils.dpToPx(getContext(), 113));
	}

	@Override
	public void onThemeChanged() {
		upButton.setIcon(LeResources.getInstance().getDrawable("turn_page_up"));
		upButton.setPressedIcon(LeResources.getInstance().getDrawable(
				"turn_page_up_pressed"));
		downButton
				.setIcon(LeResources.getInstance().getDrawable("turn_page_down"));
		downButton.setPressedIcon(LeResources.getInstance().getDrawable(
				"turn_page_down_pressed"));
	}
}
