/*
 * Builds a horizontal tab bar with one tab per window from LeWindowManager and an add button after
 * the tabs that opens a new home window. TabBar measures and positions its scroll view and the
 * button. TabScroll hosts a TabStrip, and on reload the strip builds a TabItem and a fixed Rect
 * for each window, then lays each item out by its rect. Selecting a tab in TabStrip sets the
 * shared scrollOffset field, and the next onLayout of TabScroll uses that value to centre the
 * selection, then resets it to -1. Tabs are rebuilt only in reload, so reload must run after the
 * window list changes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.window.BaseWindow;
import com.lenovo.browser.window.LeWindowManager;
import com.lenovo.browser.window.LeWindowWrapper;

import java.util.ArrayList;
import java.util.List;

public class TabBar extends ViewGroup {

	private TabScroll scrollView;
	private IconButton addButton;
	private int addButtonWidth;
	private int margin;

	private Paint paint;
	/**
	 * Pending horizontal scroll position for TabScroll. -1 means nothing is pending, 0 jumps to
	 * the start, and positive values scroll smoothly.
	 */
	private int scrollOffset = -1;

	private LeWindowManager windowManager;

	/**
	 * Uses the explore window's current title when it has one. Any other window type, or a null
	 * title, falls back to the app name string.
	 */
	private String titleOf(BaseWindow window) {
		if (window instanceof ExploreWindow) {
			if (((ExploreWindow) window).getExploreWrapper().getCurrentTitle() != null) {
				return ((ExploreWindow) window).getExploreWrapper().getCurrentTitle();
			}
		}
		return getResources().getString(R.string.app_name_greentea_browser);
	}

	public void refreshTabs() {
		scrollView.reload();
	}

	public TabBar(Context context, LeWindowManager windowManager) {
		super(context);

		// A ViewGroup skips onDraw by default; clearing this flag lets onDraw paint the
		// background.
		setWillNotDraw(false);
		this.windowManager = windowManager;
		initSizes();
		initViews();
	}

	private void initSizes() {
		margin = ViewUtils.dpToPx(getContext(), 5);
		addButtonWidth = ViewUtils.dpToPx(getContext(), 48);
		paint = new Paint();
		paint.setDither(true);
	}

	private void initViews() {
		scrollView = new TabScroll(getContext());
		addView(scrollView);

		addButton = new IconButton(getContext());
		addButton.setIcon(R.drawable.windowtab_add);
		addButton.setPressedIcon(getResources().getDrawable(R.drawable.windowtab_add));
		addButton.setTag("tab_add");
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddClicked();
			}
		});
		addView(addButton);
	}

	/**
	 * Opens a new home window and stops if the manager returns null. It then shows collapsed bars
	 * again, but only when the main container exists and is not animating.
	 */
	private void onAddClicked() {
		BaseWindow baseWindow = windowManager.openNewHomeWindow();
		if (baseWindow == null) {
			return;
		}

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
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public LeWindowManager getWindowManager() {
		return windowManager;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Fills the whole bar with one of two fixed colors chosen by isDarkTheme and swaps the add
		// icon to match. Because this runs on every draw, a theme change shows on the next
		// invalidate.
		if (LeThemeManager.getInstance().isDarkTheme()) {
			canvas.drawColor(0xFF131313);
			addButton.setIcon(R.drawable.windowtab_add_night);
		} else {
			canvas.drawColor(0xFF474747);
			addButton.setIcon(R.drawable.windowtab_add);
		}

		addButton.invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0;
		int lastX = 0;

		int height = getMeasuredHeight();

		int scrollHeight = scrollView.getMeasuredHeight();

		x = lastX;
		// Aligns the scroll view to the bottom. It measures itself at 40dp, the same as the bar,
		// so y is normally 0.
		int y = (height - scrollHeight);
		scrollView.layout(x, y, x + scrollView.getMeasuredWidth(), y + scrollView.getMeasuredHeight());

		// Places the add button right after the last tab, but never past the right edge of the
		// scroll view once the tabs overflow. Example: 538px of tabs in a 1027px scroll view puts
		// the button at x=538, while 3000px of tabs puts it at x=1027.
		int contentWidth = (scrollView.getContentWidth() > scrollView.getMeasuredWidth() ? scrollView.getMeasuredWidth() : scrollView.getContentWidth());


		x = lastX + contentWidth;
		y = (getMeasuredHeight() - addButton.getMeasuredHeight()) / 2;
		addButton.layout(x, y, x + addButton.getMeasuredWidth(), y + addButton.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		// The height is always 40dp, whatever the height spec says.
		int height = ViewUtils.dpToPx(getContext(), 40);

		int addButtonWidth = this.addButtonWidth;

		ViewUtils.measureView(addButton, addButtonWidth, height);
		// The scroll view gets an exact width: whatever remains after the add button and a 5dp
		// margin.
		int scrollWidth = width - addButton.getMeasuredWidth() - margin;
		int scrollMWS = View.MeasureSpec.makeMeasureSpec(scrollWidth, View.MeasureSpec.EXACTLY);
		scrollView.measure(scrollMWS, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	public void setTitleAt(String title, int index) {
		scrollView.setTitleAt(title, index);
	}

	/**
	 * Sets the title of the tab at the window manager's current index. TabStrip.setTitleAt ignores
	 * an index outside the tab list.
	 */
	public void setTitleAtFocusWindow(String title) {
		int index = windowManager.getCurrentIndex();
		setTitleAt(title, index);
	}

	public class TabScroll extends HorizontalScrollView {
		private TabStrip strip;

		public TabScroll(Context context) {
			super(context);

			setHorizontalScrollBarEnabled(false);

			strip = new TabStrip(getContext());
			addView(strip);
		}

		public void reload() {
			strip.reload();
		}

		public void setTitleAt(String title, int i) {
			strip.setTitleAt(title, i);
		}

		public int getContentWidth() {
			if (strip != null) {
				return strip.getMeasuredWidth();
			} else {
				return 0;
			}
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int x = 0;
			// Aligns the strip to the bottom of the scroll view.
			int y = getMeasuredHeight() - strip.getMeasuredHeight();
			strip.layout(x, y, x + strip.getMeasuredWidth(), y + strip.getMeasuredHeight());
			// Uses the offset set by setSelectIndex only after layout, so the scroll sees the new
			// content width. Resetting the offset to -1 afterwards stops later layouts from
			// scrolling again; when no offset is pending, the method returns without resetting.
			if (scrollOffset > 0) {
				smoothScrollTo(scrollOffset, 0);
			} else if (scrollOffset == 0) {
				scrollTo(scrollOffset, 0);
			} else {
				return;
			}
			scrollOffset = -1;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			int height = ViewUtils.dpToPx(getContext(), 40);

			// Specs of 0 are UNSPECIFIED. TabStrip sizes itself from its tab count, so it can be
			// wider than this view, and that makes it scroll.
			strip.measure(0, 0);
			setMeasuredDimension(width, height);
		}

	}

	public class TabStrip extends BaseContainerView {

		private Drawable background;
		/**
		 * -1 means no tab is selected. clear sets this value again, so after a reload the equality
		 * check in setSelectIndex never skips the first selection.
		 */
		private int selectedIndex = -1;

		private int tabWidth;
		private int tabHeight;
		private int tabGap;
		private int padding;

		/**
		 * Parallel lists: entry i in each list describes the same tab, and onLayout relies on both
		 * lists having the same size.
		 */
		private ArrayList<Rect> tabRects = new ArrayList<Rect>();
		private ArrayList<TabItem> tabItems = new ArrayList<TabItem>();

		public TabStrip(Context context) {
			super(context);
			setClickable(true);
			setWillNotDraw(false);

			initSizes();
			onThemeChanged();
		}

		private void initSizes() {
			tabWidth = ViewUtils.dpToPx(getContext(), 180);
			tabHeight = ViewUtils.dpToPx(getContext(), 40);
			tabGap = ViewUtils.dpToPx(getContext(), 1);
			padding = ViewUtils.dpToPx(getContext(), 0);
		}

		/**
		 * Rebuilds every tab from the window list and selects the tab whose window equals the one
		 * at the current index. The selection runs inside the loop right after addTab(i), so
		 * tabItems already holds index i when setSelectIndex reads it.
		 */
		public void reload() {
			clear();
			List<BaseWindow> list = windowManager.getWindowList();

			if (list == null) {
				return;
			}
			for (int i = 0; i < list.size(); i++) {
				addTab(list.get(i));
				BaseWindow window = list.get(windowManager.getCurrentIndex());
				if (window != null && window.equals(list.get(i))) {
					setSelectIndex(i);
				}
			}
			requestLayout();
			invalidate();
		}

		public void closeTab(int index) {
			windowManager.removeWindow(index, -1);
		}

		/**
		 * Starts tab number index at index * (tabWidth - tabGap), so adjacent tabs overlap by
		 * tabGap. Example: with 180px tabs and a 1px gap, tab 2 spans 358 to 538.
		 */
		public void addTab(int index, BaseWindow window) {
			int width = tabWidth - tabGap;
			int left = width * index;
			Rect rect = new Rect(left, 0, left + tabWidth, tabHeight);
			tabRects.add(rect);

			TabItem item = new TabItem(getContext(), this);
			item.setTitle(titleOf(window));
			tabItems.add(item);
			addView(item);
		}

		public void addTab(BaseWindow window) {
			int count = tabRects.size();
			addTab(count, window);
		}

		public void setTitleAt(String title, int i) {
			if (i < 0 || i >= tabItems.size()) {
				return;
			}

	        tabItems.get(i).setTitle(title);
	        invalidate();
	    }

		public void clear() {
			removeAllViews();
			tabRects.clear();
			tabItems.clear();
			selectedIndex = -1;
		}

		public void switchTab(int i) {
			windowManager.switchWindow(i, null, false);
		}

		/**
		 * Used when the last remaining tab is closed. A home window is not closed; the strip is
		 * only rebuilt. Any other window is closed, and the selected tab's title is reset to the
		 * app name.
		 */
		public void closeCurrent() {
			LeWindowWrapper wrapper = windowManager.getCurrentWrapper();

			if (wrapper instanceof LeWindowWrapper.LeHomeWrapper) {
				reload();
				return;
			}

			windowManager.closeWindow(wrapper);
			setTitleAt(getResources().getString(R.string.app_name_greentea_browser), selectedIndex);
		}

		public ArrayList<TabItem> getTabItems() {
			return tabItems;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Paints the background only over a band at the left edge, padding plus 1dp wide, not
			// behind the tabs.
			background.setBounds(0, 0, padding + ViewUtils.dpToPx(getContext(), 1), getMeasuredHeight());
			background.draw(canvas);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			for (int i = 0; i < tabItems.size(); i++) {
				Rect rect = tabRects.get(i);
				TabItem item = tabItems.get(i);
				item.layout(rect.left + padding, rect.top, rect.right + padding, rect.bottom);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Total width is n tabs minus the n-1 overlaps, plus padding, which matches the right
			// edge of the last rect. Example: 3 tabs of 180px with a 1px gap give 540 - 2 = 538.
			// With no tabs the formula gives tabGap.
			int w = tabWidth * this.tabItems.size() - tabGap * (this.tabItems.size() - 1) + padding;
			int h = ViewUtils.dpToPx(getContext(), 40);

			for (int i = 0; i < tabItems.size(); i++) {
				TabItem item = tabItems.get(i);
				item.measure(View.MeasureSpec.makeMeasureSpec(tabWidth, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			}

			setMeasuredDimension(w, h);
		}

		@Override
		public void onThemeChanged() {
			background = new ColorDrawable(ColorFilters.adjustColor(StatusBarHelper.statusBarColor));
			postInvalidate();
		}

		/**
		 * Marks tab i as selected and records a scroll offset that centres it in the scroll view.
		 * Example: index 2, 180px tabs, a 1px gap and a 300px scroll view give 2*179 + 90 - 150 =
		 * 298. i must lie within tabItems.
		 */
		public void setSelectIndex(int i) {
			if (selectedIndex == i) {
				return;
			}
			selectedIndex = i;

			for (int j = 0; j < tabItems.size(); j++) {
				tabItems.get(j).setIsSelect(false);
			}
			tabItems.get(selectedIndex).setIsSelect(true);

			// center the selected tab in the visible scroll area
			scrollOffset = selectedIndex * (tabWidth - tabGap) + tabWidth / 2 - scrollView.getMeasuredWidth() / 2;

			// Tabs near the start give a negative value, which is clamped to 0 so TabScroll jumps
			// to the start instead of skipping the scroll.
			if (scrollOffset < 0) {
				scrollOffset = 0;
			}
		}
	}

}
