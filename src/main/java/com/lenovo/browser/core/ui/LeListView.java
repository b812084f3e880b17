package com.lenovo.browser.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A vertical, scrolling list drawn from a LeListViewModel: an optional header, one row per item made by the
 * subclass's getItemView (handed the row shown there before, to reuse), and an optional footer, all in contentView.
 * The rows are made again whenever the model changes or refreshView is called.
 */
public class LeListView extends ScrollView implements LeThemable, LeListViewModel.LeListViewModelListener {

	protected LeListViewModel listModel;
	/** What scrolls: header, rows and footer, top to bottom. */
	protected LinearLayout contentView;
	private final LinearLayout rows;
	private View header;
	private View footer;

	public LeListView(Context context, LeListViewModel model) {
		super(context);
		contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		contentView.addView(rows);
		addView(contentView);
		setWillNotDraw(false);
		setModel(model);
	}

	public void setModel(LeListViewModel model) {
		listModel = model;
		if (model != null) {
			model.setListener(this);
		}
		refreshView();
	}

	/** The row of the item at the position; convertView is the row shown there before, or null. */
	protected View getItemView(int position, View convertView) {
		return convertView;
	}

	public void refreshView() {
		int count = listModel == null ? 0 : listModel.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < rows.getChildCount() ? rows.getChildAt(i) : null;
			View row = getItemView(i, old);
			if (row != old) {
				if (old != null) {
					rows.removeViewAt(i);
				}
				rows.addView(row, i);
			}
		}
		while (rows.getChildCount() > count) {
			rows.removeViewAt(count);
		}
		requestLayout();
		invalidate();
	}

	public void setHeader(View header) {
		if (this.header != null) {
			contentView.removeView(this.header);
		}
		this.header = header;
		contentView.addView(header, 0);
	}

	public View getHeader() {
		return header;
	}

	public void addFooter(View footer) {
		if (this.footer != null) {
			contentView.removeView(this.footer);
		}
		this.footer = footer;
		contentView.addView(footer);
	}

	public View getFooter() {
		return footer;
	}

	/** Lets go of the model and the rows. */
	public void release() {
		if (listModel != null) {
			listModel.setListener(null);
		}
		rows.removeAllViews();
	}

	@Override
	public void onThemeChanged() {
	}

	@Override
	public void onItemAdded(int pos) {
		refreshView();
	}

	@Override
	public void onItemRemoved(int pos) {
		refreshView();
	}

	@Override
	public void onItemsChanged() {
		refreshView();
	}

	@Override
	public void onItemsCleared() {
		refreshView();
	}
}
