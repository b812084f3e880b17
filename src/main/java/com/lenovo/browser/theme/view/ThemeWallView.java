package com.lenovo.browser.theme.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.theme.LeThemeManager;

import java.util.List;

/** The themes to pick from: one item a theme (its preview or colour and name); a tap loads it. */
public class ThemeWallView extends LinearLayout {

	private final List<ThemeInfo> mThemes;

	public ThemeWallView(Context context, List<ThemeInfo> themes) {
		super(context);
		setOrientation(HORIZONTAL);
		mThemes = themes;
	}

	/** Builds the items anew from the theme list (LeThemeManager calls it once the list is read). */
	public void populateItems() {
		removeAllViews();
		if (mThemes == null) {
			return;
		}
		for (final ThemeInfo theme : mThemes) {
			TextView item = new TextView(getContext());
			item.setText(theme.getName() != null ? theme.getName() : theme.getFileName());
			if (theme.getPreviewDrawable() != null) {
				item.setBackground(theme.getPreviewDrawable());
			} else {
				item.setBackground(new ColorDrawable(theme.getColor()));
			}
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LeThemeManager.getInstance().loadTheme(theme.getFileName(), false);
				}
			});
			addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
