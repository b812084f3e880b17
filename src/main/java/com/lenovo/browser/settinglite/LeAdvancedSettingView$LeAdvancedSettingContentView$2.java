/*
 * Callback for the new-window switch: each value change passes the switch's on state to
 * LeWebViewController.setEnableCreateNewWindowByPage, and the other hooks are empty.
 */
package com.lenovo.browser.settinglite;

import com.lenovo.webkit.LeWebViewController;

class LeAdvancedSettingView$LeAdvancedSettingContentView$2 implements LeSettingItem$LeItemTask { final LeAdvancedSettingView$LeAdvancedSettingContentView contentView;
	
	LeAdvancedSettingView$LeAdvancedSettingContentView$2(LeAdvancedSettingView$LeAdvancedSettingContentView contentView) {
		this.contentView = contentView;
	}
	@Override
	public void onValueChanged(LeItemValue value) {
        // Throws ClassCastException if the item's value is not a switch value.
        LeWebViewController.setEnableCreateNewWindowByPage(((LeItemValue$LeSwitchValue)value).isOn());
	}
	@Override
	public void onSave(LeItemValue value) {}
	@Override
	public void onLoad(LeItemValue value) {}
	@Override
	public void onLeave() {}
	@Override
	public void onEnter() {}
}
