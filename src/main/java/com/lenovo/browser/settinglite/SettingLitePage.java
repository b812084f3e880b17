/*
 * Shows a full-screen settings page with a status-style title bar above a scrolling
 * SettingItemList built from the given cells. The title bar's back action asks the control center
 * to leave full screen. applyTheme sets the page wallpaper and passes theme changes on to the
 * title bar and the list, so it can only run after buildLayout has created both.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.widget.LinearLayout;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ScrollContainer;
import com.lenovo.browser.core.ui.ThemedLinearLayout;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.framework.ui.TitleBar;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;

import java.util.ArrayList;

public class SettingLitePage extends ThemedLinearLayout {

	private TitleBar titleBar;
	private ScrollContainer scrollContainer;
	private SettingItemList itemList;

	public SettingLitePage(Context context, ArrayList<SettingItemList.SettingCell> itemList) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);

		buildLayout(context, itemList);
		applyTheme();
	}

	private void applyTheme() {
		LeTheme.setFeatureWallpaper(this);
		titleBar.onThemeChanged();
		itemList.onThemeChanged();
	}

	private void buildLayout(Context context, ArrayList<SettingItemList.SettingCell> settinglist) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ThemeDimens.getTitlebarHeight());
		titleBar = new StatusBarView(context, context.getString(R.string.debug_title));
		titleBar.setBackAction(new SafeRunnable() {
			@Override
			public void runSafely() {
				LeControlCenter.getInstance().backFullScreen();
			}
		});
		addView(titleBar, params);

		scrollContainer = new ScrollContainer(context);
		itemList = new SettingItemList(context, settinglist);
		scrollContainer.addView(itemList);
		addView(scrollContainer);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// After the normal pass, the title bar is measured again, with the raw width size passed
		// as its width spec and 0 as its height spec.
		titleBar.measure(MeasureSpec.getSize(widthMeasureSpec), 0);
	}

	@Override
	public void onThemeChanged() {
		applyTheme();
	}

}
