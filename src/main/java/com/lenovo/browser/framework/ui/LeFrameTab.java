package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.core.ui.LeGallery;
import com.lenovo.browser.core.ui.LeTab$LeTabListener;
import com.lenovo.browser.core.ui.LeTabButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of tabs over a gallery, one per screen, each at least the minimum width; scrolled by the tab offset, with
 * room kept free at its right end. A tap selects the tab and tells the listener.
 */
public class LeFrameTab extends ViewGroup implements View.OnClickListener {

	private final List<LeTabButton> tabButtons = new ArrayList<LeTabButton>();
	private LeTab$LeTabListener listener;
	private LeGallery gallery;
	private int rightPaddingX;
	private int minimumItemWidth;
	private int itemWidth;
	private int selected = -1;
	private int textCommonColor;
	private int textSelectColor;
	private int textSize;
	private int selectedTextSize;

	public LeFrameTab(Context context) {
		super(context);
	}

	public void setTabListener(LeTab$LeTabListener listener) {
		this.listener = listener;
	}

	public void setGallery(LeGallery gallery) {
		this.gallery = gallery;
	}

	public void setTabButtonRightPaddingX(int padding) {
		rightPaddingX = padding;
		requestLayout();
	}

	public void addTabButton(LeTabButton button) {
		tabButtons.add(button);
		button.setOnClickListener(this);
		addView(button);
		applyStyle();
	}

	public List<LeTabButton> getTabButtons() {
		return tabButtons;
	}

	public void setSelected(int index) {
		selected = index;
		applyStyle();
	}

	public int getTabItemWidth() {
		return itemWidth;
	}

	public void setTabOffsetX(int offsetX) {
		scrollTo(offsetX, 0);
	}

	public void setMinimumItemWidth(int width) {
		minimumItemWidth = width;
		requestLayout();
	}

	public void setTextCommonColor(int color) {
		textCommonColor = color;
		applyStyle();
	}

	public void setTextSelectColor(int color) {
		textSelectColor = color;
		applyStyle();
	}

	public void setTextSize(int size) {
		textSize = size;
		applyStyle();
	}

	public void setSelectedTextSize(int size) {
		selectedTextSize = size;
		applyStyle();
	}

	private void applyStyle() {
		for (int i = 0; i < tabButtons.size(); i++) {
			boolean isSelected = i == selected;
			tabButtons.get(i).applyStyle(isSelected, textCommonColor, textSelectColor,
					isSelected ? selectedTextSize : textSize);
		}
	}

	@Override
	public void onClick(View v) {
		int index = tabButtons.indexOf(v);
		if (index < 0) {
			return;
		}
		setSelected(index);
		if (listener != null) {
			listener.onTabSelected(index);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		itemWidth = tabButtons.isEmpty() ? 0
				: Math.max(minimumItemWidth, (width - rightPaddingX) / tabButtons.size());
		for (LeTabButton button : tabButtons) {
			button.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0;
		for (LeTabButton button : tabButtons) {
			button.layout(x, 0, x + button.getMeasuredWidth(), button.getMeasuredHeight());
			x += button.getMeasuredWidth();
		}
	}
}
