/*
 * Callback for the pull-to-refresh switch: value changes set a static flag read by
 * PullToRefreshWebView, and leaving the item logs a statistics event.
 */
package com.lenovo.browser.settinglite;

import com.lenovo.browser.pulltorefresh.PullToRefreshWebView;
import com.lenovo.browser.statistics.LeStatisticsManager;

class LeAdvancedSettingView$LeAdvancedSettingContentView$1 implements LeSettingItem$LeItemTask { final LeAdvancedSettingView$LeAdvancedSettingContentView contentView;
	
	LeAdvancedSettingView$LeAdvancedSettingContentView$1(LeAdvancedSettingView$LeAdvancedSettingContentView contentView) {
		this.contentView = contentView;
	}
	
	@Override
	public void onEnter() {}
	
	@Override
	public void onLeave() {
		// Fires on each onLeave call, whatever the switch state is.
		LeStatisticsManager.trackEvent("setting_pull_refresh", "click", null, 0);
	}
	
	@Override
	public void onLoad(LeItemValue value) {}
	@Override
	public void onSave(LeItemValue value) {}

	@Override
	public void onValueChanged(LeItemValue value) {
		// This is a static field, so the new state applies to every reader of the flag at once,
		// not to one view.
		PullToRefreshWebView.pullRefreshEnabled = ((LeItemValue$LeSwitchValue)value).isOn();
	}
}
