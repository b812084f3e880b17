/*
 * A news list card that shows a bound news model's title, ellipsized within two lines, above a
 * single-line footer, with an optional last-reading bar across the top. onMeasure picks one of two
 * card heights by whether the title's one-line width fits the card width, and onLayout pins the
 * title under a top margin and the footer to the bottom. Colours come from the theme in read and
 * unread pairs: refreshColors reloads them on construction and theme change, bind applies them for
 * the model, and markRead forces the read pair. Changing the bar setting through bind recomputes
 * heights and adds or removes the bar view.
 */
package com.lenovo.browser.home.left.newslist.view.cards;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.home.left.newslist.model.LeListModel;
import com.lenovo.browser.home.left.newslist.model.LeNewsModel;
import com.lenovo.browser.theme.LeTheme;

public class LeTextCard extends LeListCard {
	/**
	 * Set by bind and null until a LeNewsModel is bound; with no model the read colours are used.
	 */
	private LeNewsModel model;

	private TextView titleView, footerView;
	private int titleColor, titleReadColor, footerColor, footerReadColor;

	/**
	 * Card heights for one- and two-line titles; updateHeights adds the last-reading bar height to
	 * both when the bar is shown.
	 */
	private int singleLineHeight, twoLineHeight;
	private int titleTextSize, footerTextSize;
	private int titleMarginTop, footerMarginBottom, lineSpacing;
	/**
	 * One-line pixel width of the bound title, compared with the card width in onMeasure; 0 until
	 * a title is bound.
	 */
	private float titleTextWidth;

	public LeTextCard(Context context) {
		super(context);

		// initPaints must run first because initViews reads the sizes and spacing it sets, and
		// refreshColors needs the views to exist.
		initPaints();
		initViews();
		refreshColors();
	}

	private void initPaints() {
		singleLineHeight = ViewUtils.dpToPx(getContext(), 70);
		twoLineHeight = ViewUtils.dpToPx(getContext(), 90);

		titleMarginTop = ViewUtils.dpToPx(getContext(), 18);
		footerMarginBottom = ViewUtils.dpToPx(getContext(), 16);
		// Extra line spacing in raw pixels, not converted from dp.
		lineSpacing = 5;

		titleTextSize = ViewUtils.dpToPx(getContext(), 16);
		footerTextSize = ViewUtils.dpToPx(getContext(), 10);
	}

	private void initViews() {
		titleView = new TextView(getContext());
		// The sizes are already pixels from dpToPx, so COMPLEX_UNIT_PX applies no further scaling.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		titleView.setLines(2);
		titleView.setGravity(Gravity.START);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setIncludeFontPadding(false);
		titleView.setLineSpacing(lineSpacing, 1.0f);

		footerView = new TextView(getContext());
		footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, footerTextSize);
		footerView.setSingleLine();
		footerView.setGravity(Gravity.START);
		footerView.setIncludeFontPadding(false);

		addView(titleView);
		addView(footerView);
	}

	/**
	 * Reloads the four theme colours and applies the unread pair only when a model is bound and
	 * unread.
	 */
	private void refreshColors() {
		titleColor = LeTheme.getColor("TextCard_TitleTextView_TextColor");
		titleReadColor = LeTheme.getColor("TextCard_TitleTextView_TextColor_Read");
		footerColor = LeTheme.getColor("TextCard_FooterTextView_TextColor");
		footerReadColor = LeTheme.getColor("TextCard_FooterTextView_TextColor_Read");

		if (model != null && !model.getHasRead())
			titleView.setTextColor(titleColor);
		else
			titleView.setTextColor(titleReadColor);

		if (model != null && !model.getHasRead())
			footerView.setTextColor(footerColor);
		else
			footerView.setTextColor(footerReadColor);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The title alone decides the height, e.g. a 900 px title in a 1080 px card gives
		// singleLineHeight and a 1200 px title gives twoLineHeight.
		int height = (titleTextWidth <= width) ? singleLineHeight : twoLineHeight;

		if (showLastReading) {
			lastReadingView.measure(
					widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(lastReadingBarHeight, MeasureSpec.EXACTLY));
		}
		// Title and footer take the card width and are left free to choose their own height.
		titleView.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
		footerView.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (showLastReading) {
			ViewUtils.layoutAt(lastReadingView, 0, 0);
		}

		// The top margin includes the bar height while the bar is shown, so the title sits below
		// it.
		int titleTop = titleMarginTop;
		ViewUtils.layoutAt(titleView, 0, titleTop);

		// The footer's bottom sits footerMarginBottom above the card's measured bottom.
		int footerTop = getMeasuredHeight() - footerMarginBottom - footerView.getMeasuredHeight();
		ViewUtils.layoutAt(footerView, 0, footerTop);
	}

	/**
	 * Recomputes the initPaints dimensions, adding the last-reading bar height to both card
	 * heights and to the title's top margin.
	 */
	private void updateHeights() {
		if (showLastReading) {
			singleLineHeight = ViewUtils.dpToPx(getContext(), 70) + lastReadingBarHeight;
			twoLineHeight = ViewUtils.dpToPx(getContext(), 90) + lastReadingBarHeight;
			titleMarginTop = ViewUtils.dpToPx(getContext(), 18) + lastReadingBarHeight;
		} else {
			singleLineHeight = ViewUtils.dpToPx(getContext(), 70);
			twoLineHeight = ViewUtils.dpToPx(getContext(), 90);
			titleMarginTop = ViewUtils.dpToPx(getContext(), 18);
		}
	}

	// Attaches or detaches the last-reading bar depending on showLastReading.
	private void updateEditView() {
		if (showLastReading) {
			// The parent checks keep the bar from being added twice or removed when it is not
			// attached.
			if (lastReadingView.getParent() != this) {
				addView(lastReadingView);
			}
		} else if (lastReadingView.getParent() == this) {
			removeView(lastReadingView);
		}
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();

		refreshColors();
	}

	@Override
	public void rebind() {
		// Rebinds the current model with the current bar setting, so only text and colours are
		// refreshed.
		bind(model, showLastReading);
	}

	@Override
	public void bind(LeListModel cardModel, boolean showLastReading) {
		// Bar changes are applied before the model check, so they take effect even when the model
		// is rejected.
		if (this.showLastReading != showLastReading) {
			this.showLastReading = showLastReading;
			updateHeights();
			updateEditView();
		}
		// Null or non-news models leave the previous model and content in place.
		if (cardModel == null
				|| !(cardModel instanceof LeNewsModel))
			return;

		model = ((LeNewsModel) cardModel);
		if (model.getTitle() != null) {
			titleView.setText(model.getTitle());
			// Stores the width for onMeasure's height choice; a null title leaves the previous
			// width.
			titleTextWidth = titleView.getPaint().measureText(model.getTitle());

			if (!model.getHasRead())
				titleView.setTextColor(titleColor);
			else
				titleView.setTextColor(titleReadColor);
		}

		// A null footer keeps the previous footer text and colour.
		if (model.getFooterInfo() != null) {
			footerView.setText(model.getFooterInfo());
			if (!model.getHasRead())
				footerView.setTextColor(footerColor);
			else
				footerView.setTextColor(footerReadColor);
		}
	}

	/**
	 * Only the views change, not the model, so a later refreshColors or bind goes by the model's
	 * own flag again.
	 */
	@Override
	public void markRead() {
		titleView.setTextColor(titleReadColor);
		footerView.setTextColor(footerReadColor);
	}

	public LeNewsModel getModel() {
		return model;
	}
}
