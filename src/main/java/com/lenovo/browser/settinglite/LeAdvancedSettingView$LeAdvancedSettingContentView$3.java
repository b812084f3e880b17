/*
 * Callback for the automatic text-size switch: each value change forwards the on state to the web
 * view controller's text auto-sizing setter, and the save, load, enter and leave hooks do nothing.
 */
package com.lenovo.browser.settinglite;

import com.lenovo.webkit.LeWebViewController;

class LeAdvancedSettingView$LeAdvancedSettingContentView$3 implements LeSettingItem$LeItemTask { final LeAdvancedSettingView$LeAdvancedSettingContentView contentView;
	
	LeAdvancedSettingView$LeAdvancedSettingContentView$3(LeAdvancedSettingView$LeAdvancedSettingContentView contentView) {
		this.contentView = contentView;
	}

	@Override
	public void onValueChanged(LeItemValue value) {
		// The two trailing true arguments are fixed and are passed on every change.
		LeWebViewController.setEnableTextAutoSizing(((LeItemValue$LeSwitchValue)value).isOn(), true, true);
	}
	
	@Override
	public void onSave(LeItemValue oldValue) {}
	@Override
	public void onLoad(LeItemValue oldValue) {}
	@Override
	public void onLeave() {}
	@Override
	public void onEnter() {}
	
}
