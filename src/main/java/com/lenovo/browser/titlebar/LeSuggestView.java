/*
 * Suggestion screen with a title bar at the top and two views below it sharing the same area. One
 * is the suggestion list over an optional wallpaper, the other a translucent mask that closes full
 * screen when tapped. It also builds a quick-input toolbar whose text keys insert fragments into
 * the title bar and whose arrow keys move its cursor. The toolbar is not added as a child here and
 * is reached through getToolbar. Up and down D-pad presses left unconsumed by children move focus
 * vertically, wrapping from the list back to the title bar.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.LeListViewModel;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.core.utils.ApkUtils;
import unnamed.ControlCenterPanel;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

public class LeSuggestView extends LeFrameViewGroup implements View.OnClickListener {
	private LeSuggestListView listView;
	private LeSuggestListener listener;
	private LeSuggestView$LeSuggestToolbarIconButton leftIconButton;
	private LeSuggestView$LeSuggestToolbarIconButton rightIconButton;
	private LeListViewModel listViewModel;
	private LeView maskView;
	/**
	 * onDraw paints the wallpaper behind the children only when this is true and a wallpaper is
	 * set.
	 */
	private boolean showWallpaper;
	private LeSuggestToolbar toolbar;
	private Drawable wallpaper;
	/**
	 * Package-visible because the toolbar buttons read it directly.
	 */
	LeSuggestTitlebar titlebar;
	
	public LeSuggestView(Context context, LeListViewModel listViewModel) {
		super(context);
		showWallpaper = false;
		this.listViewModel = listViewModel;
		initViews();
		setWillNotDraw(false);
		onThemeChanged();
	}
	
	private void initViews() {
		// The title bar is created first because each icon button's constructor reads it.
		titlebar = new LeSuggestTitlebar(getContext(), this);
		addView(titlebar);
		listView = new LeSuggestListView(getContext(), listViewModel);
		listView.setupHeader();
		listener = new LeSuggestBridger();
		listView.setSuggestListener(listener);
		addView(listView);
		toolbar = new LeSuggestToolbar(getContext());
		LeSuggestView$LeSuggestToolbarTextButton textButton = new LeSuggestView$LeSuggestToolbarTextButton(this, getContext());
		// Ids 0 to 4 pick the inserted text in onClick, and 5 and 6 pick the cursor direction in
		// the icon button's performClick, so these ids must stay unique and in step with those
		// switches.
		textButton.setId(0);
		textButton.setText("www.");
		textButton.setOnClickListener(this);
		toolbar.addTextButton(textButton);
		textButton = new LeSuggestView$LeSuggestToolbarTextButton(this, getContext());
		textButton.setId(1);
		textButton.setText("/");
		textButton.setOnClickListener(this);
		toolbar.addTextButton(textButton);
		textButton = new LeSuggestView$LeSuggestToolbarTextButton(this, getContext());
		textButton.setId(2);
		textButton.setText(".");
		textButton.setOnClickListener(this);
		toolbar.addTextButton(textButton);
		textButton = new LeSuggestView$LeSuggestToolbarTextButton(this, getContext());
		textButton.setId(3);
		textButton.setText(".com");
		textButton.setOnClickListener(this);
		toolbar.addTextButton(textButton);
		textButton = new LeSuggestView$LeSuggestToolbarTextButton(this, getContext());
		textButton.setId(4);
		textButton.setText(".cn");
		textButton.setOnClickListener(this);
		toolbar.addTextButton(textButton);
		leftIconButton = new LeSuggestView$LeSuggestToolbarIconButton(this, getContext());
		leftIconButton.setId(5);
		leftIconButton.setIcon(LeTheme.getDrawable("toolbar_left_arrow"));
		toolbar.addIconButton(leftIconButton);
		rightIconButton = new LeSuggestView$LeSuggestToolbarIconButton(this, getContext());
		rightIconButton.setId(6);
		rightIconButton.setIcon(LeTheme.getDrawable("toolbar_right_arrow"));
		toolbar.addIconButton(rightIconButton);
		maskView = new LeView(getContext());
		// The mask is black at about 60 percent opacity (alpha 0x99).
		maskView.setBackgroundColor(0x99000000);
		maskView.setOnClickListener(new LeSuggestView$1(this));
		addView(maskView);
	}
	
	private void updateStatusBar() {
		if (StatusBarHelper.isKitKatOrLater())
			StatusBarHelper.refreshStatusBarColor();
	}

	/**
	 * Restores the status bar colour and clears the title bar's offset.
	 */
	public void hide() {
	    updateStatusBar();
		titlebar.clearOffset();
	}

	/**
	 * Disabled buttons reuse the pressed colour as their dimmed look, matching the icon button's
	 * own initial state.
	 */
	public void setIconButtonEnabled(LeSuggestView$LeSuggestToolbarIconButton button, boolean enabled) {
		if (enabled) {
			button.setClickable(true);
			button.setNormalColor(LeThemeOldApi.getSuggestToolbarText());
		} else {
			button.setClickable(false);
			button.setNormalColor(LeThemeOldApi.getSuggestToolbarTextPressed());
		}
		button.invalidate();
	}

	public void setInputText(String url) {
		String copyText = "";
		// Skipped entirely while the edit field has focus, so text being typed is not overwritten.
		if (!getSuggestTitlebar().getEditTextFocusState()) {
			copyText = ApkUtils.getStringPreference(getContext(), "pasted_url_titlebar");
			// On the home window, a stored pasted URL takes precedence and is shown selected to
			// the end. Elsewhere, or with nothing stored, the given url is shown and the input
			// focused.
			if (LeControlCenter.getInstance().isCurrentHomeWindow() && copyText != null) {
				titlebar.setText(copyText);
				titlebar.selectToEnd();
			} else {
				titlebar.setText(url);
				titlebar.focusInput();
			}
		}
	}

	public void setListShown(boolean isListShow) {
		// True shows the mask and hides the list without wallpaper; false shows the list with
		// wallpaper and removes the mask from layout.
		if (isListShow) {
			showWallpaper = false;
			maskView.setVisibility(VISIBLE);
			listView.setVisibility(INVISIBLE);
		} else {
			showWallpaper = true;
			listView.setVisibility(VISIBLE);
			maskView.setVisibility(GONE);
		}
	}

	public boolean handleKeyEvent(KeyEvent event) {
		boolean navKey = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			View currentFocus = findFocus();
			// A focused container is treated as no focus, so FocusFinder searches from the edge.
			if (currentFocus == LeSuggestView.this) {
				currentFocus = null;
			}
			View findFocus = null;
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_UP:
					navKey = true;
					findFocus = FocusFinder.getInstance().findNextFocus(this, currentFocus, FOCUS_UP);
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					navKey = true;
					findFocus = FocusFinder.getInstance().findNextFocus(this, currentFocus, FOCUS_DOWN);
					break;
				default:
					break;
			}
			if (findFocus != null) {
				findFocus.requestFocus();
			} else if (navKey) {
				// Past the last visible list item, focus wraps to the title bar; otherwise it
				// stays where it was.
				if (currentFocus instanceof LeSuggestListItem && currentFocus.isShown()) {
					titlebar.requestFocus();
				} else if (currentFocus != null) {
					currentFocus.requestFocus();
				}
			}
		}
		// Only up/down key-down events are reported as consumed.
		return navKey;
	}

	public ControlCenterPanel.FeatureEntryCallback createFeatureCallback() {
		// Each call returns a new callback.
		return new LeSuggestView$2(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event) || handleKeyEvent(event);
	}

	public LeSuggestView$LeSuggestToolbarIconButton getLeftIconButton() {
		return leftIconButton;
	}

	public LeSuggestListener getListener() {
		return listener;
	}

	public LeSuggestView$LeSuggestToolbarIconButton getRightIconButton() {
		return rightIconButton;
	}

	public int getSuggestTitleBarColor() {
		return titlebar.getTitleBarBackgroundColor();
	}

	public LeSuggestTitlebar getSuggestTitlebar() {
		return titlebar;
	}

	public LeSuggestToolbar getToolbar() {
		return toolbar;
	}

	/**
	 * Unknown ids insert nothing but still log an event with an empty value.
	 */
	public void onClick(View view) {
		String quickInput = "";
		switch (view.getId()) {
		case 0:
			titlebar.insertText("www.");
			quickInput = "www.";
			break;
		case 1:
			titlebar.insertText("/");
			quickInput = "/";
			break;
		case 2:
			titlebar.insertText(".");
			quickInput = ".";
			break;
		case 3:
			titlebar.insertText(".com");
			quickInput = ".com";
			break;
		case 4:
			titlebar.insertText(".cn");
			quickInput = ".cn";
			break;
		}
		ParamMap param = new ParamMap();
		param.put(1, "quick_input", quickInput);
		LeStatisticsManager.trackEvent("address_quick_input", "click", null, 0, param);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!(wallpaper == null || !showWallpaper)) {
			ViewUtils.getStatusBarHeight(LeMainActivity.currentActivity);
			// The wallpaper takes this view's drawable state and covers its full bounds, beneath
			// the children.
			wallpaper.setState(getDrawableState());
			wallpaper.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
			wallpaper.draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		ViewUtils.layoutAt(titlebar, 0, 0);
		// The list and mask share the same origin and size, so only whichever is visible shows
		// there.
		int suggestListtop = 0 + titlebar.getMeasuredHeight();
		ViewUtils.layoutAt(listView, 0, suggestListtop);
		ViewUtils.layoutAt(maskView, 0, suggestListtop);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		ViewUtils.measureView(titlebar, width, 0);
		// The remaining height goes to the list and mask; for example, 1920 px with a 150 px title
		// bar leaves 1770 px.
		height -= titlebar.getMeasuredHeight();
		ViewUtils.measureView(maskView, width, height);
		ViewUtils.measureView(listView, width, height);
	}

	@Override
	public void onThemeChanged() {
		// Only the wallpaper is refreshed on a theme change.
		wallpaper = LeTheme.getWallpaper();
	}
}
