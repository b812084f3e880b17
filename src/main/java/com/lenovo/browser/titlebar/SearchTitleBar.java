/*
 * Builds the search screen's header: a tab row with one tab per search group and a slider
 * indicator, above a 70dp input row holding a group button, the text field, a clear icon and a
 * search and a cancel button that share one spot. Typing swaps search for cancel, toggles the
 * clear icon, updates the panel's clear-history button through LeSearchManager's search view and
 * requests suggestions for the new text. Enter or the search button records the keyword and hands
 * it to a SearchSubmitter. Tab and group selection keep the indicator, LeSearchManager's selected
 * group, the group button and SEARCH_SELECT_GROUP in step. On KitKat or later the whole layout is
 * shifted down by the status bar height.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.TabIndicatorView;
import com.lenovo.browser.core.ui.TabItemView;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.framework.ui.BottomDividerView;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.List;

public class SearchTitleBar extends BaseContainerView implements
		View.OnClickListener, com.lenovo.browser.core.ui.TabBar.TabListener, TextWatcher {

	private Drawable addressDrawable;
	private int buttonWidth;
	private int clearSize;
	private BottomDividerView tabBar;
	private TabIndicatorView indicator;
	private EditText editText;
	private SearchButton searchButton;
	private IconButton clearButton;
	private SearchSelectButton groupButton;
	private SearchButton cancelButton;
	private SearchSubmitter searchHandler;
	private Drawable barBackground;
	private int groupWidth;
	private Paint strokePaint;
	private int horizontalPadding;

	public SearchTitleBar(Context context) {
		super(context);
		setWillNotDraw(false);
		setClickable(true);
		// Dimensions come first because initViews uses horizontalPadding and clearSize, and
		// onThemeChanged must follow initViews since it styles the child views it creates.
		initDimensions();
		initViews();
		onThemeChanged();
		LeSearchManager.getInstance().generateSuggest("");
		// Assigned last; submitSearch checks it for null, so a search fired earlier in
		// construction does nothing.
		searchHandler = new SearchSubmitter();
	}

	private void initDimensions() {
		buttonWidth = ViewUtils.dpToPx(getContext(), 60);
		clearSize = ViewUtils.dpToPx(getContext(), 36);
		groupWidth = ViewUtils.dpToPx(getContext(), 40);
		horizontalPadding = ViewUtils.dpToPx(getContext(), 16);
		addressDrawable = LeTheme.getDrawable("titlebar_address");
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(Color.GRAY);
		strokePaint.setStrokeWidth(3);
	}

	private void initViews() {
		tabBar = new BottomDividerView(getContext());
		tabBar.setTag("search_tab");
		tabBar.setTabListener(this);
		tabBar.setHeight(ThemeDimens.getTitlebarHeight());
		// Both the tab minimum width here and groupWidth are 40dp.
		tabBar.setMinimumItemWidth(ViewUtils.dpToPx(getContext(), 40));
		addView(tabBar);

		indicator = new TabIndicatorView(getContext());
		indicator.setIndicatorHeight(ViewUtils.dpToPx(getContext(), 2));
		indicator.setSliderWidth(ViewUtils.dpToPx(getContext(), 50));
		addView(indicator);
		indicator.setOffset(0, 0);

		List<SearchGroup> searchGroups = LeSearchManager.getInstance()
				.getSearchGroups();
		// Each group adds a tab and a slider, so tab index, slider index and group index all line
		// up, which the selection callbacks rely on.
		for (int i = 0; i < searchGroups.size(); i++) {
			TabItemView tab = new TabItemView(getContext(), Color.WHITE);
			tab.setBgPressColor(LeThemeOldApi.getPressBgColor());
			tab.setTitle(searchGroups.get(i).getGroupName());
			tabBar.addTab(tab);
			indicator.addSlider();
		}
		groupButton = new SearchSelectButton(getContext());
		groupButton.setOnClickListener(this);
		if (searchGroups.size() > 0) {
			groupButton.setSearchGroup(searchGroups.get(0));
		}
		addView(groupButton);

		editText = (EditText) LayoutInflater.from(getContext()).inflate(
				R.layout.edittext, null);
		editText.setTag("search_titlbar_edittext");
		editText.setSingleLine();
		editText.setOnClickListener(this);
		editText.addTextChangedListener(this);
		editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		editText.setBackgroundColor(Color.TRANSPARENT);
		// The right padding equals the clear icon size, so text stops before the icon that
		// onLayout places over the field's right end.
		editText.setPadding(horizontalPadding, 0, clearSize, 0);
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		addView(editText);

		clearButton = new IconButton(getContext());
		clearButton.setTag("search_titlbar_clear");
		clearButton.setOnClickListener(this);
		clearButton.setVisibility(View.GONE);
		addView(clearButton);

		searchButton = new SearchButton(getContext(), R.string.common_search);
		searchButton.setTag("search_titlebar_action");
		searchButton.setOnClickListener(this);
		addView(searchButton);

		cancelButton = new SearchButton(getContext(), R.string.common_cancel);
		cancelButton.setTag("search_titlebar_back");
		cancelButton.setOnClickListener(this);
		addView(cancelButton);

		// Posted with a 100 ms delay, so focus is requested after the constructor returns rather
		// than during it.
		postDelayed(new SafeRunnable() {
			@Override
			public void runSafely() {
				editText.requestFocus();
			}
		}, 100);
		tabBar.setSelected(0);
	}

	private void submitSearch() {
		// Fullscreen and the keyboard are dismissed before the keyword is recorded and submitted.
		LeControlCenter.getInstance().backFullScreenAndHideInput();
		if (searchHandler != null) {
			String keyword = editText.getText().toString();
			if (keyword != null) {
				LeSearchRecordManager.getInstance().addRecord(keyword);
			}
			searchHandler.submit(keyword);
		}
	}

	public void focusSearchInput() {
		editText.requestFocus();
		// Moving the cursor to the end lets the user keep typing after existing text.
		editText.setSelection(editText.length());
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public void hidePopup() {
		LeControlCenter.getInstance().dismissPopup();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The search is fired on key down only, so one Enter press submits once; the event still
		// goes to super so children also receive it.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				submitSearch();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public EditText getEditTextView() {
		return editText;
	}

	public String getText() {
		return editText.getText().toString();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(searchButton)) {
			submitSearch();
		} else if (v.equals(cancelButton)) {
			LeControlCenter.getInstance().backFullScreenAndHideInput();
		} else if (v.equals(clearButton)) {
			editText.requestFocus();
			editText.setText("");
		} else if (v.equals(groupButton)) {
			SearchGroup group = LeSearchManager.getInstance()
					.getSelectSearchGroup();
			// The menu opens only when the selected group has more than one engine; the popup's
			// anchor is the left padding horizontally and the search button's bottom vertically.
			if (group.getItems().size() > 1) {
				SearchMenu menu = new SearchMenu(getContext(), group);
				Point p = new Point(horizontalPadding, searchButton.getBottom());
				LeControlCenter.getInstance().showPopMenu(menu, p);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int titleHeight = ThemeDimens.getTitlebarHeight();
		int addressBarLeft = horizontalPadding;
		int addressBarRight = getMeasuredWidth() - horizontalPadding;
		// Vertical inset that centres an icon-sized gap inside the 70dp input row; for example at
		// 3 px per dp, 210 px minus a 72 px icon gives 69 px top and bottom.
		int margin = (ViewUtils.dpToPx(getContext(), 70) - ThemeDimens
				.getIconSize()) / 2;
		if (StatusBarHelper.isKitKatOrLater()) {
			int statusBarHeight = ViewUtils
					.getStatusBarHeight(LeMainActivity.currentActivity);
			// The bar background covers the status bar and the tab row together, while the address
			// frame fills the input row below them, inset by margin.
			barBackground.setBounds(0, 0, getMeasuredWidth(), statusBarHeight
					+ tabBar.getMeasuredHeight());
			addressDrawable.setBounds(addressBarLeft, statusBarHeight
					+ titleHeight + margin, addressBarRight, getMeasuredHeight()
					- margin);
		} else {
			barBackground.setBounds(0, 0, getMeasuredWidth(),
					tabBar.getMeasuredHeight());
			addressDrawable.setBounds(addressBarLeft, titleHeight + margin,
					addressBarRight, getMeasuredHeight() - margin);
		}

		barBackground.draw(canvas);

		addressDrawable.draw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int titleBarHeight = ThemeDimens.getTitlebarHeight();
		int barHeight = ViewUtils.dpToPx(getContext(), 70);
		int lineHeight = ViewUtils.dpToPx(getContext(), 2);
		int top;
		int curTop = 0;
		if (StatusBarHelper.isKitKatOrLater()) {
			top = ViewUtils.getStatusBarHeight(LeMainActivity.currentActivity);
			curTop = top;
		} else {
			top = 0;
		}
		ViewUtils.layoutAt(tabBar, 0, top);
		curTop += titleBarHeight; // 搜索栏
		// The indicator's bottom edge is aligned with the bottom of the tab row.
		ViewUtils.layoutAt(indicator, 0, curTop - indicator.getMeasuredHeight());

		int groupLeft = horizontalPadding + ViewUtils.dpToPx(getContext(), 8);
		// The group button sits 8dp past the left padding, centred vertically in the 70dp input
		// row.
		int groupTop = curTop
				+ (barHeight - groupButton.getMeasuredHeight()) / 2;
		ViewUtils.layoutAt(groupButton, groupLeft, groupTop);

		// The field starts after the group button area; with the width from onMeasure its right
		// edge lands exactly on textRight when the search button measures at buttonWidth, for
		// example 1080 px wide, 48 px padding, 120 px group and 180 px button gives left 168,
		// width 684, right 852.
		int editTextLeft = horizontalPadding + groupWidth;
		ViewUtils.layoutAt(editText, editTextLeft, curTop);

		int textRight = getMeasuredWidth() - horizontalPadding
				- searchButton.getMeasuredWidth();
		int textTop = curTop + (barHeight - searchButton.getMeasuredHeight())
				/ 2;

		ViewUtils.layoutAt(searchButton, textRight, textTop);
		// Search and cancel share one position; onTextChanged keeps only one of them visible at a
		// time.
		ViewUtils.layoutAt(cancelButton, textRight, textTop);

		// The clear icon ends where the buttons begin, sitting inside the field's right padding.
		int clearRight = textRight - this.clearButton.getMeasuredWidth(); // 给清除按钮留位置。
		int clearTop = curTop
				+ (barHeight - this.clearButton.getMeasuredHeight()) / 2;
		ViewUtils.layoutAt(this.clearButton, clearRight, clearTop);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int titleBarHeight = ThemeDimens.getTitlebarHeight();
		int barHeight = ViewUtils.dpToPx(getContext(), 70);
		int measuredHeight = 0;
		if (StatusBarHelper.isKitKatOrLater()) {
			int statusBarHeight = ViewUtils
					.getStatusBarHeight(LeMainActivity.currentActivity);
			// Height is the 70dp input row plus the tab row, plus the status bar when the layout
			// is shifted below it.
			measuredHeight = barHeight + statusBarHeight + titleBarHeight;
		} else {
			measuredHeight = barHeight + titleBarHeight;
		}
		setMeasuredDimension(parentWidth, measuredHeight);
		ViewUtils.measureView(tabBar, parentWidth, titleBarHeight);
		ViewUtils.measureView(indicator, parentWidth, 0);
		int textHeight = ViewUtils.dpToPx(getContext(), 32);
		ViewUtils.measureView(searchButton, buttonWidth, textHeight);
		ViewUtils.measureView(cancelButton, buttonWidth, textHeight);
		// The field width leaves room for one button, the padding on both sides and the group
		// button.
		ViewUtils.measureView(editText, parentWidth - buttonWidth
				- horizontalPadding * 2 - groupWidth, barHeight);
		ViewUtils.measureView(clearButton, clearSize, clearSize);
		ViewUtils.measureView(groupButton, groupWidth, groupWidth);
	}

	@Override
	public void onSearchGroupSelected(int group) {
		indicator.setSelectIndex(group);
		LeSearchManager.getInstance().setSelectSearchGroup(group);
		groupButton.setSearchGroup(LeSearchManager.getInstance()
				.getSelectSearchGroup());
		groupButton.postInvalidate();
		hidePopup();
		LeSearchManager.SEARCH_SELECT_GROUP.setValue(group);
	}

	@Override
	public void onTabSelected(int index) {
		indicator.setSelectIndex(index);
		LeSearchManager.getInstance().setSelectSearchGroup(index);
		groupButton.setSearchGroup(LeSearchManager.getInstance()
				.getSelectSearchGroup());
		groupButton.postInvalidate();
		hidePopup();
		LeSearchManager.SEARCH_SELECT_GROUP.setValue(index);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any typed text hides the panel's clear-history button; emptying the field lets the panel
		// recompute it.
		if (s.toString().length() > 0) {
			LeSearchManager.getInstance().getSearchView().hideClearButton();
		} else {
			LeSearchManager.getInstance().getSearchView().refreshClearButton();
		}
		// Empty text shows cancel instead of search and hides the clear icon, since there is
		// nothing to submit or clear.
		if (s.toString().length() == 0) {
			searchButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			clearButton.setVisibility(View.GONE);
		} else {
			searchButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			clearButton.setVisibility(View.VISIBLE);
		}
		// Suggestions are regenerated on every change, including the change to empty.
		LeSearchManager.getInstance().generateSuggest(s.toString());
	}

	@Override
	public void onThemeChanged() {
		// In the dark theme the clear icon's normal state gets the night color filter; otherwise
		// the filter is removed.
		if (LeThemeManager.getInstance().isDarkTheme()) {
			clearButton.setNormalColorFilter(ColorFilters.getNightColorFilter());
		} else {
			clearButton.setNormalColorFilter(null);
		}
		clearButton.setIcon(LeTheme.getDrawableWithStateColor("title_clear",
				"titlebar_search"));
		addressDrawable = LeTheme.getDrawable("titlebar_address");
		barBackground = LeTheme.getTitleBarBackground();
		indicator.setSliderColor(LeThemeOldApi.getIndicatorColor());
		tabBar.setTextCommonColor(LeThemeOldApi.getSubTitleColor());
		tabBar.setTextSelectColor(LeThemeOldApi.getTitleColor());
		tabBar.setTextSize(ThemeDimens.getTitleTextSize());
		tabBar.setSelectedTextSize(ThemeDimens.getTitleTextSize());
		editText.setTextColor(LeThemeOldApi.getTextColor());
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ThemeDimens.getTextSize());
		// Padding is set again after the text size changes, keeping the gap that leaves room for
		// the clear icon.
		editText.setPadding(horizontalPadding, 0, clearSize, 0);
	}

	public void setSelected(int index) {
		// Returns quietly if any of the three views is still null.
		if (tabBar == null || indicator == null || groupButton == null) {
			return;
		}
		// Unlike the selection callbacks, this neither closes the popup nor writes
		// SEARCH_SELECT_GROUP.
		tabBar.setSelected(index);
		indicator.setSelectIndex(index);
		LeSearchManager.getInstance().setSelectSearchGroup(index);
		groupButton.setSearchGroup(LeSearchManager.getInstance()
				.getSelectSearchGroup());
		groupButton.postInvalidate();
	}

	public void setText(String string) {
		editText.setText(string);
	}
}
