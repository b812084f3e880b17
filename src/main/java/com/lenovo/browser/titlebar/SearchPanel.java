/*
 * Stacks a search title bar, a suggestion list and an optional clear-history button vertically,
 * and draws a divider just below the title bar whenever the shared suggestion list is non-empty.
 * The clearVisible flag is shared by onMeasure and onLayout: while it is false the button gets no
 * space and the list takes the freed height. Tapping the button opens a confirm dialog whose OK
 * action clears the records, shows a toast, regenerates suggestions for empty text and hides the
 * button. The title bar's text listener drives refreshClearButton and hideClearButton while the
 * user types.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ObservableList;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.framework.ui.DialogView;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.theme.LeTheme;

public class SearchPanel extends BaseContainerView implements View.OnClickListener {

	private ObservableList<SuggestItemModel> dataSource;
	private ClearSearchRecordView clearRecordButton;
	/**
	 * Mirrors whether the clear button takes part in measure and layout; it starts true and then
	 * follows updateVisibility or hideClearButton.
	 */
	private boolean clearVisible;
	private SearchTitleBar searchBar;
	private SuggestListView suggestList;
	private Drawable dividerDrawable;
	private SearchListener suggestListener;

	public SearchPanel(Context context,
			ObservableList<SuggestItemModel> dataSource) {
		super(context);
		this.dataSource = dataSource;
		initViews();
		// Runs after initViews so dividerDrawable is set before the first dispatchDraw
		// dereferences it.
		onThemeChanged();
	}

	private void initViews() {
		searchBar = new SearchTitleBar(getContext());
		addView(searchBar);

		clearRecordButton = new ClearSearchRecordView(getContext());
		clearRecordButton.setOnClickListener(this);
		// Id 4 is the value onClick checks to open the confirm dialog, so the two must stay equal.
		clearRecordButton.setId(4);
		clearRecordButton.setText(R.string.sug_clear_search_record);
		clearRecordButton.updateVisibility();
		addView(clearRecordButton);
		clearVisible = true;

		suggestList = new SuggestListView(getContext(), dataSource);
		suggestList.setTag("search_listview");
		suggestListener = new SearchSubmitter();
		suggestList.setSearchListener(suggestListener);
		addView(suggestList);
	}

	private void showClearConfirm() {
		final PopupDialog popupDialog = new PopupDialog(getContext());
		DialogView dialog = new DialogView(getContext());
		dialog.setTitle(R.string.sug_clear_search_record);
		dialog.setMessage(R.string.sug_clear_search_record_or_not);
		// Both buttons dismiss through dismissWithoutHideInput, so the soft keyboard stays up
		// after the dialog closes.
		dialog.getOkButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupDialog.dismissWithoutHideInput();
				LeSearchRecordManager.getInstance().clearRecord();
				ChannelUtils.showToast(LeMainActivity.currentActivity,
						R.string.sug_clear_search_record_done);
				// Asking for suggestions on empty text refreshes the list once the records are
				// gone.
				LeSearchManager.getInstance().generateSuggest("");
				hideClearButton();
			}
		});
		dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupDialog.dismissWithoutHideInput();
			}
		});
		popupDialog.setContentView(dialog);
		popupDialog.showWithAnim();
	}

	public void refreshClearButton() {
		if (clearRecordButton != null) {
			// clearVisible takes whatever updateVisibility returns, and requestLayout makes
			// measure and layout apply it.
			clearVisible = clearRecordButton.updateVisibility();
			requestLayout();
		}
	}

	public void hideClearButton() {
		// The flag check makes repeated calls while typing cost nothing after the first.
		if (clearVisible) {
			clearVisible = false;
			requestLayout();
			clearRecordButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The divider is drawn only while the list has items, directly under the title bar and as
		// tall as the drawable's intrinsic height.
		if (dataSource.size() != 0) {
			int top = searchBar.getMeasuredHeight();
			dividerDrawable.setBounds(0, top, getMeasuredWidth(), top
					+ dividerDrawable.getIntrinsicHeight());
			dividerDrawable.draw(canvas);
		}
	}

	public SearchListener getListener() {
		return suggestListener;
	}

	public SearchTitleBar getTitlebar() {
		return searchBar;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == 4) {
			showClearConfirm();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int curTop = 0;
		ViewUtils.layoutAt(searchBar, 0, 0);
		curTop += searchBar.getMeasuredHeight();
		ViewUtils.layoutAt(suggestList, 0, curTop);
		curTop += suggestList.getMeasuredHeight();
		if (this.clearVisible) {
			ViewUtils.layoutAt(clearRecordButton, 0, curTop);
			curTop += clearRecordButton.getMeasuredHeight();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		// The panel always fills the size it is offered, whatever the measure mode.
		setMeasuredDimension(parentWidth, parentHeight);
		ViewUtils.measureView(searchBar, parentWidth, 0);
		// The list gets what is left after the bar and, if shown, the button; for example 1000 px
		// offered, a 300 px bar and a 100 px button leave 600 px for the list.
		int remain = parentHeight - searchBar.getMeasuredHeight();
		if (this.clearVisible) {
			clearRecordButton.measure(widthMeasureSpec, heightMeasureSpec);
			remain -= clearRecordButton.getMeasuredHeight();
		}
		ViewUtils.measureView(suggestList, parentWidth, remain);
	}

	@Override
	public void onThemeChanged() {
		// Reloads the wallpaper and divider so a theme switch takes effect on the next draw.
		LeTheme.setFeatureWallpaper(this);
		dividerDrawable = LeTheme.getDrawable("divide_line");
	}
}
