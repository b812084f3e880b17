/*
 * A themed title bar with a back icon button that can extend under the status bar. When
 * StatusBarHelper.isKitKatOrLater() is true, the bar takes statusBarHeight as top padding and adds
 * the same amount to its measured height. The night theme uses a fixed dark background colour and
 * the day theme uses a theme drawable. The title size, colours, back icon and bar height are
 * reloaded on theme changes.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Color;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.ThemeDimens;

public class TitleBar extends com.lenovo.browser.core.ui.TitleBar {
	protected int backButtonWidth;
	private int titleBarHeight;
	protected int statusBarHeight;

	public TitleBar(Context context,String title,int statusBarHeight) {
		super(context, R.drawable.feature_titlebar_back,title);
		this.backButtonWidth = ViewUtils
				.dpToPx(getContext(), 32);
		this.statusBarHeight = statusBarHeight;
		if(StatusBarHelper.isKitKatOrLater()){
			// This padding matches the height added in onMeasure, so the content sits below the
			// status bar band.
			setPadding(0,this.statusBarHeight,0,0);
		}else{
			setPadding(0,0,0,0);
		}
		applyTheme();
	}

	private void applyTheme() {
		titlePaint.setTextSize(ThemeDimens
				.getTitleTextSize());
		if(LeThemeManager.getInstance().isNightTheme()){
			setBackgroundColor(Color.parseColor("#101010"));
		}else{
			ViewUtils.setDrawableBackground(this,
					LeTheme.getFeatureTitleBarBackground());
		}
		iconButton.setIcon(LeTheme.getDrawableWithColorFilter( "feature_titlebar_back",
						"feature_titlebar_icon"));
		setTitleColor(LeTheme.getColor("FrameTitleBar_Title_TextColor"));
		titleBarHeight = ThemeDimens.getTitlebarHeight();
	}
	
	public IconButton getBackButton(){
		return iconButton;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure runs first; its size is then replaced below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// A zero height spec falls back to the theme bar height; e.g. 48 px plus a 24 px status
		// bar measures 72 px.
		if (height == 0) {
			height = titleBarHeight;
		}
		if(StatusBarHelper.isKitKatOrLater()){
			height += statusBarHeight;
		}
		if (iconButton != null) {
			// The back button is 32 dp wide and spans the full height, status band included.
			ViewUtils.measureView(iconButton, backButtonWidth,
					height);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		applyTheme();
	}
}
