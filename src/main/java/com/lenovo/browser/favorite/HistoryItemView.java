/*
 * Draws one history row by hand: a title line and a url line, each cut to the free width, over a
 * themed background with a divider at the bottom. The static LeHistoryManager.sIsInManage flag
 * switches the row between two modes. In manage mode a check box is measured and laid out at the
 * left, the text moves to its right, and a tap toggles the check. Otherwise a tap opens the entry
 * through the HistoryView's listener, and a long tap clears all checks and enters manage mode.
 * Each check change goes to the model and then refreshes the HistoryView's count, delete button
 * and select-all state.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import com.lenovo.browser.core.ui.ItemView;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.framework.ui.DownloadCheckBox;
import com.lenovo.browser.framework.ui.DownloadCheckBox.CheckListener;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class HistoryItemView extends ItemView implements OnClickListener,
		OnLongClickListener, CheckListener {

	private DownloadCheckBox checkBox;
	private HistoryItemModel itemModel;
	private int contentLeft;
	private int contentRight;
	/**
	 * Baselines are measured from the row top and set in initResources.
	 */
	private int titleBaseline;
	private int urlBaseline;
	private int checkBoxMargin;
	private Paint titlePaint;
	private Paint urlPaint;
	private Drawable dividerDrawable;
	private Drawable itemBackground;
	private int titleColor;
	private int titleColorFocused;
	private int urlColor;
	private int urlColorFocused;

	public HistoryItemView(Context context) {
		super(context);
		initPaints();
		// initPaints must come before initResources, which sets text sizes on those paints.
		initViews();
		initResources();
	}

	private void initPaints() {
		titlePaint = new Paint();
		titlePaint.setAntiAlias(true);
		urlPaint = new Paint();
		urlPaint.setAntiAlias(true);
	}

	private void initViews() {
		checkBox = new DownloadCheckBox(getContext());
		checkBox.setCheckBoxListener(this);
		checkBox.setFocusable(true);
		addView(checkBox);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	private void initResources() {
		dividerDrawable = LeTheme.getDrawable("divide_line");
		checkBoxMargin = ThemeDimens.getSpacing(3);

		contentLeft = ThemeDimens.getPadding();
		itemBackground = LeTheme.getDrawable("history_item_bg");
		// Registering this view as callback sends the background's invalidations to
		// invalidateDrawable, which redraws the row.
		itemBackground.setCallback(this);
		contentRight = ThemeDimens.getPadding();
		int titleHeight = ThemeDimens.getItemHeight();
		int titleUrlGap = ThemeDimens.getLineSpacing();
		// The title baseline fits both text lines into one item height; the url baseline is one
		// gap plus one sub text size lower, so title 40, gap 6 and sub size 28 give 74.
		int totalTextHeight = LeTextUtil.getTwoLineBaseline(titleHeight, LeThemeOldApi.getTextPaint(), LeThemeOldApi.getSubTextPaint(), titleUrlGap);
		titleBaseline = totalTextHeight;
		urlBaseline = titleBaseline + titleUrlGap + ThemeDimens.getSubTextSize();

		titleColor = LeTheme.getColor("HistoryListItem_Title_TextColor");
		titleColorFocused = LeTheme.getColor("HistoryListItem_Title_TextColor_Focused");
		urlColor = LeTheme.getColor("HistoryListItem_Url_TextColor");
		urlColorFocused = LeTheme.getColor("HistoryListItem_Url_TextColor_Focused");

		titlePaint.setTextSize(ThemeDimens.getTitleTextSize());
		urlPaint.setTextSize(ThemeDimens.getSubTextSize());
	}

	private void updateCheckBox() {
		// Runs whenever a different model is bound, so a reused row picks up both the current mode
		// and that model's checked state.
		if (LeHistoryManager.sIsInManage) {
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(itemModel.isChecked());
		} else {
			checkBox.setVisibility(View.GONE);
		}
		requestLayout();
	}

	private static void trackLongClick() {
		LeStatisticsManager.trackEvent("history_item", "longclick", null, 0);
	}

	public void toggleChecked() {
		// onCheckedChanged is then called directly, so the model and the HistoryView counts follow
		// the new check state.
		boolean checked = !checkBox.isChecked();
		checkBox.setChecked(checked);
		onCheckedChanged(checked);
	}

	@Override
	public void onCheckedChanged(boolean checked) {
		itemModel.setChecked(checked);
		HistoryView historyView = LeHistoryManager.getInstance()
				.getHistoryView();
		if (historyView != null) {
			historyView.updateSelectedCount();
			historyView.updateDeleteButton();
			historyView.updateSelectAllState();
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Passes the row's current drawable state to the background so its look follows presses
		// and focus.
		itemBackground.setState(getDrawableState());
	}

	public HistoryItemModel getItemModel() {
		return itemModel;
	}

	@Override
	public void invalidateDrawable(Drawable drawable) {
		super.invalidateDrawable(drawable);
		invalidate();
	}

	@Override
	public void onClick(View v) {
		if (LeHistoryManager.sIsInManage) {
			toggleChecked();
		} else {
			// Outside manage mode the tap goes to the listener held by the current HistoryView.
			HistoryListener historyListener = LeHistoryManager.getInstance()
					.getHistoryView().getHistoryListener();
			if (historyListener != null) {
				historyListener.onItemClicked(itemModel);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The background stops the divider's height above the bottom so the two do not overlap; in
		// the dark theme no background is drawn.
		int intrinsicHeight = LeTheme.getDrawable("divide_line")
				.getIntrinsicHeight();
		if (!LeThemeManager.getInstance().isDarkTheme()) {
			itemBackground.setBounds(0, 0, getMeasuredWidth(),
					getMeasuredHeight() - intrinsicHeight);
			itemBackground.draw(canvas);
		}

		if (isFocused()) {
			titlePaint.setColor(titleColorFocused);
			urlPaint.setColor(urlColorFocused);
		} else {
			titlePaint.setColor(titleColor);
			urlPaint.setColor(urlColor);
		}
		int left;
		// 计算单条目左侧坐标，如果已进入管理模式需要加上CheckBox宽度
		if (LeHistoryManager.sIsInManage) {
			// For example padding 32, a 44 px check box and a 12 px margin put the text at 88.
			left = contentLeft + checkBox.getMeasuredWidth() + checkBoxMargin;
		} else {
			left = contentLeft;
		}
		int dividerTop = getMeasuredHeight()
				- dividerDrawable.getIntrinsicHeight();
		// The segment from 0 to the padding and the one from contentLeft to the right edge meet,
		// so a row with the divider flag gets a full-width line and other rows an inset one.
		if (itemModel != null && itemModel.isDividerVisible()) {
			dividerDrawable.setBounds(0, dividerTop, ThemeDimens.getPadding(),
					dividerTop + dividerDrawable.getIntrinsicHeight());
			dividerDrawable.draw(canvas);
		}
		dividerTop = getMeasuredHeight() - dividerDrawable.getIntrinsicHeight();
		dividerDrawable.setBounds(contentLeft, dividerTop, getMeasuredWidth(),
				dividerTop + dividerDrawable.getIntrinsicHeight());
		dividerDrawable.draw(canvas);
		if (itemModel != null) {
			// Both lines share one width: row width minus padding on both sides, and in manage
			// mode also the check box and its margin, for example 1080 - 32 - 32 - 12 - 44 = 960.
			int contentWidth = getMeasuredWidth() - contentRight - contentLeft;
			if (LeHistoryManager.sIsInManage) {
				contentWidth = contentWidth - checkBoxMargin
						- checkBox.getMeasuredWidth();
			}

			canvas.drawText(
					LeTextUtil.ellipsize(itemModel.getTitle(),
							titlePaint, contentWidth), left, titleBaseline,
					titlePaint);
			canvas.drawText(
					LeTextUtil.ellipsize(itemModel.getUrl(), urlPaint,
							contentWidth), left, urlBaseline, urlPaint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 在管理模式下，CheckBox靠左显示
		if (LeHistoryManager.sIsInManage) {
			// The check box is also centered vertically; outside manage mode it is not laid out at
			// all.
			l = ThemeDimens.getPadding();
			t = (getMeasuredHeight() - checkBox.getMeasuredHeight()) / 2;
			ViewUtils.layoutAt(checkBox, l, t);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press acts only outside manage mode; returning true consumes it so no click
		// follows.
		if (!LeHistoryManager.sIsInManage) {
			// 清除已有的选择
			LeHistoryManager.getInstance().clearAllChecked();
			LeHistoryManager.getInstance().enterManageStatus();
			trackLongClick();
			return true;
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height is always one theme item height, whatever the parent offers; the check box is
		// measured as a 22 dp square only in manage mode.
		int height = ThemeDimens.getItemHeight();
		if (LeHistoryManager.sIsInManage) {
			int edge = ViewUtils.dpToPx(getContext(), 22);
			ViewUtils.measureView(checkBox, edge, edge);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		// Re-reading the resources also registers the callback on the new background and updates
		// colors, text sizes and baselines.
		initResources();
	}

	public void setItemModel(HistoryItemModel itemModel) {
		// Binding the same model by equals does nothing; binding a different one refreshes the
		// check box and schedules a redraw.
		if (this.itemModel != null && this.itemModel.equals(itemModel)) {
			return;
		}
		this.itemModel = itemModel;
		updateCheckBox();
		postInvalidate();
	}
}
