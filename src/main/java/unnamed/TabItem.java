/*
 * Shows one tab of a TabStrip, drawing a TabDrawable as its background and placing a close button
 * at its right edge. A tap on the tab itself goes through performClick, which switches to that
 * window and selects the tab in the owner. A tap on the close button goes through onClick, which
 * closes that window and then rebuilds the strip. When this is the only tab, it closes the current
 * window instead.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class TabItem extends BaseContainerView implements View.OnClickListener {
	private TabBar.TabStrip owner;
	private boolean selected = false;
	private IconButton closeButton;
	private int titleWidth;
	private TabDrawable tabBackground;

	public TabItem(Context context, TabBar.TabStrip owner) {
		super(context);
		setClickable(true);

		this.owner = owner;
		setWillNotDraw(false);

		closeButton = new IconButton(getContext());
		closeButton.setPressedColor(LeThemeOldApi.getSelectColor());
		closeButton.setOnClickListener(this);
		addView(closeButton);

		tabBackground = new TabDrawable(getContext());
		tabBackground.onThemeChanged();

		// Matches the 180dp tab width used by TabStrip, so titles are ellipsized to the tab's
		// width.
		titleWidth = ViewUtils.dpToPx(getContext(), 180);
		onThemeChanged();
	}

	@Override
	public void onClick(View v) {
		int index = owner.getTabItems().indexOf(this);
		// The last remaining tab is handled by closeCurrent, which keeps a home window open.
		if (owner.getTabItems().size() == 1) {
			owner.closeCurrent();
		} else {
			owner.closeTab(index);
		}
		// These early returns also skip owner.reload(), so the strip is rebuilt only when the main
		// container exists and is not animating.
		BrowserContainer mainView = LeControlCenter.getInstance().getControlView();
		if (null == mainView) {
			return;
		}
		if (mainView.isAnimating()) {
			return;
		}
		if (mainView.isCollapsed()) {
			mainView.showBars();
		}
		owner.reload();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The background always covers the whole item.
		tabBackground.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
		tabBackground.draw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int offsetR = 0;
		// Puts the close button flush with the right edge, centred vertically.
		int x = getMeasuredWidth() - closeButton.getMeasuredWidth() - offsetR;
		int y = (getMeasuredHeight() - closeButton.getMeasuredHeight()) / 2;
		ViewUtils.layoutAt(closeButton, x, y);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
		closeButton.measure(0, 0);
	}

	/** theme **/
	@Override
	public void onThemeChanged() {
		// Besides the refresh at the end of this method, the background is rebuilt after 1 second
		// and again after 2 seconds. A status bar color that changes within that time is therefore
		// still picked up.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				tabBackground.onThemeChanged();
				postInvalidate();
			}
		}, 1000);

		postDelayed(new Runnable() {
			@Override
			public void run() {
				tabBackground.onThemeChanged();
				postInvalidate();
			}
		}, 2000);

		if (LeThemeManager.getInstance().isDarkTheme()) {
			closeButton.setIcon(R.drawable.windowtab_close_night);
		} else {
			closeButton.setIcon(R.drawable.windowtab_close);
		}

		closeButton.invalidate();

		tabBackground.onThemeChanged();
		postInvalidate();
	}

	@Override
	public boolean performClick() {
		// An index below 0 means this item is no longer in the owner's list, so only the default
		// click handling runs.
		int index = owner.getTabItems().indexOf(this);
		if (index >= 0) {
			owner.switchTab(index);
			owner.setSelectIndex(index);
			invalidate();
		}
		return super.performClick();
	}

	/**
	 * Only changes the drawable's state; the change shows on the next draw.
	 */
	public void setIsSelect(boolean b) {
		tabBackground.setSelectedState(b);
	}

	public void setTitle(String title) {
		tabBackground.prepareTitle(title, titleWidth);
		postInvalidate();
	}
}
