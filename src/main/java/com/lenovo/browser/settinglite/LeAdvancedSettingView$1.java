/*
 * Reacts to the share-to-news switch by casting each changed value to a switch value and handing
 * its on state to the share manager; the save, load, enter and leave hooks do nothing.
 */
package com.lenovo.browser.settinglite;

import com.lenovo.browser.share.LeShareManager;

class LeAdvancedSettingView$1 implements LeSettingItem$LeItemTask { final LeAdvancedSettingView settingView;
	
	LeAdvancedSettingView$1(LeAdvancedSettingView settingView) {
		this.settingView = settingView;
	}
	
	@Override
	public void onValueChanged(LeItemValue value) {
		boolean enable = ((LeItemValue$LeSwitchValue)value).isOn();
		LeShareManager.getInstance().setShareToNews(enable);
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
