/*
 * Video card that stacks a LeVideoMagicCardContent over a single-line title that is ellipsized at
 * the end. The constructor builds both children and then applies the theme colour. setModel feeds
 * the card data to the content and the title and asks for a new layout, and loaded bitmaps are
 * also pushed to the content as its cover. Position and the full-screen flag are only stored for
 * callers.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeVideoCard extends LeBasicCard {
	private boolean fullScreen = false;
	private LeVideoMagicCardContent contentView;
	private int position;
	private TextView titleView;

	public LeVideoCard(Context context) {
		super(context);

		// This must run before onThemeChanged, which sets the colour on titleView.
		updateImageState();
		onThemeChanged();
	}

	@Override
	protected void fadeInImage(Bitmap bitmap) {
		super.fadeInImage(bitmap);
		this.contentView.updateCover(bitmap);
	}

	@Override
	public void reset() {
		this.fullScreen = false;
		this.contentView.release();
	}

	protected void updateImageState() {
		this.contentView = new LeVideoMagicCardContent(getContext());
		addView(this.contentView);
		this.titleView = new TextView(getContext());
		// The title takes the full width and a wrap-content height.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				-1, -2);
		this.titleView.setLayoutParams(layoutParams);
		this.titleView.setPadding(sideMargin, 0, sideMargin, 0);
		this.titleView.setTextSize(16.0F);
		this.titleView.setSingleLine(true);
		this.titleView.setEllipsize(TextUtils.TruncateAt.END);
		addView(this.titleView);
	}

	public void loadImages() {
		this.contentView.reset();
	}

	public LeVideoMagicCardContent getContentView() {
		return this.contentView;
	}

	public boolean getFullScreenState() {
		return this.fullScreen;
	}

	/**
	 * Returns the data held by the content view.
	 */
	public LeBasicCardData getModel() {
		return this.contentView.getCardData();
	}

	public int getPosition() {
		return this.position;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		ViewUtils.dpToPx(getContext(), 12);
		ViewUtils.layoutAt(this.contentView, 0, 0);
		// Pins the title bottomMargin above the bottom edge; for example, a height of 300, a
		// bottomMargin of 20 and a title of 40 put its top at 240.
		int titleTop = getMeasuredHeight() - bottomMargin
				- this.titleView.getMeasuredHeight();
		ViewUtils.layoutAt(this.titleView, 0, titleTop);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.contentView.measure(widthMeasureSpec, heightMeasureSpec);
		this.titleView.measure(widthMeasureSpec, heightMeasureSpec);
		int width = cardWidth;
		// The width is always cardWidth, and the height stacks the content, a sideMargin gap, the
		// title and bottomMargin, for example 200 + 12 + 40 + 20 = 272.
		int height = this.contentView.getMeasuredHeight() + sideMargin
				+ this.titleView.getMeasuredHeight() + bottomMargin;
		setMeasuredDimension(width, height);
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		if (LeThemeManager.getInstance().isDarkTheme())
			this.titleView.setTextColor(LeThemeOldApi.getRssContentText());
		else
			this.titleView.setTextColor(-13159892);
	}

	public void setFullScreenState(boolean fullScreen) {
		Logger.log("test dev setFullScreenState " + fullScreen);
		this.fullScreen = fullScreen;
	}

	@Override
	public void setModel(LeBasicCardData data) {
		super.setModel(data);
		this.contentView.setCardData(data);
		this.titleView.setText(data.getTitle());
		// New title text can change the measured height, so a fresh measure and layout is needed.
		requestLayout();
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
