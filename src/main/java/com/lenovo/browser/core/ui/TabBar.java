package com.lenovo.browser.core.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs of equal width (at least the minimum item width, with room kept free at its right
 * end); a click selects a tab and tells the listener its index. The selected tab shows the select
 * colour and size, the others the common ones.
 */
public class TabBar extends ViewGroup implements View.OnClickListener {

	public interface TabListener {
		void onTabSelected(int index);

		void onSearchGroupSelected(int group);
	}

	private final List<TextView> tabs = new ArrayList<TextView>();
	private TabListener listener;
	private int barHeight;
	private int minimumItemWidth;
	private int rightPaddingX;
	private int itemWidth;
	private int selectedIndex = -1;
	private int textCommonColor = 0xff808080;
	private int textSelectColor = 0xff000000;
	/** Text size of the common tabs. */
	protected int topSize;
	/** Text size of the selected tab. */
	protected int bottomSize;

	public TabBar(Context context) {
		super(context);
	}

	public void setTabListener(TabListener listener) {
		this.listener = listener;
	}

	public void setHeight(int height) {
		barHeight = height;
		requestLayout();
	}

	public void setMinimumItemWidth(int width) {
		minimumItemWidth = width;
		requestLayout();
	}

	public void addTab(TabItemView tab) {
		addTabView(tab);
	}

	/** Room kept free at the right end of the row. */
	public void setTabButtonRightPaddingX(int padding) {
		rightPaddingX = padding;
		requestLayout();
	}

	public int getTabItemWidth() {
		return itemWidth;
	}

	protected void addTabView(TextView tab) {
		tabs.add(tab);
		tab.setOnClickListener(this);
		addView(tab);
		applyTextStyle();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelected(int index) {
		selectedIndex = index;
		applyTextStyle();
	}

	public void setTextCommonColor(int color) {
		textCommonColor = color;
		applyTextStyle();
	}

	public void setTextSelectColor(int color) {
		textSelectColor = color;
		applyTextStyle();
	}

	public void setTextSize(int size) {
		topSize = size;
		applyTextStyle();
	}

	public void setSelectedTextSize(int size) {
		bottomSize = size;
		applyTextStyle();
	}

	protected void applyTextStyle() {
		for (int i = 0; i < tabs.size(); i++) {
			TextView tab = tabs.get(i);
			boolean selected = i == selectedIndex;
			tab.setSelected(selected);
			tab.setTextColor(selected ? textSelectColor : textCommonColor);
			int size = selected ? bottomSize : topSize;
			if (size > 0) {
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int index = tabs.indexOf(v);
		if (index < 0) {
			return;
		}
		setSelected(index);
		onTabClicked(index);
	}

	/** Tells the listener which tab the user picked. */
	protected void onTabClicked(int index) {
		if (listener != null) {
			listener.onTabSelected(index);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = barHeight > 0 ? barHeight : MeasureSpec.getSize(heightMeasureSpec);
		itemWidth = tabs.isEmpty() ? 0 : Math.max(minimumItemWidth, (width - rightPaddingX) / tabs.size());
		for (TextView tab : tabs) {
			tab.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0;
		for (TextView tab : tabs) {
			tab.layout(x, 0, x + tab.getMeasuredWidth(), tab.getMeasuredHeight());
			x += tab.getMeasuredWidth();
		}
	}
}
