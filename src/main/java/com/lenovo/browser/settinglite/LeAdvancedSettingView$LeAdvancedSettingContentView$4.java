/*
 * Callback for the floating clock switch: each change writes the shared LeWindow.clockEnabled
 * value, which also backs the item's switch, and may show or hide the clock on the current explore
 * window at once.
 */
package com.lenovo.browser.settinglite;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.explornic.LeExploreWindow;
import com.lenovo.browser.window.LeWindow;

class LeAdvancedSettingView$LeAdvancedSettingContentView$4 implements LeSettingItem$LeItemTask { final LeAdvancedSettingView$LeAdvancedSettingContentView contentView;

	LeAdvancedSettingView$LeAdvancedSettingContentView$4(LeAdvancedSettingView$LeAdvancedSettingContentView contentView) {
		this.contentView = contentView;
	}
	
	@Override
	public void onValueChanged(LeItemValue value) {
		boolean enable = ((LeItemValue$LeSwitchValue)value).isOn();
		// Stored first, so the setting changes even when the window update below is skipped.
		LeWindow.clockEnabled.setValue(enable);
		// Only blow-up versions with an explore window in front get the immediate show or hide;
		// otherwise just the stored value changes.
		if (LeExploreWindow.versionInfo.isBlowUpVersion() && LeControlCenter.getInstance().isCurrentExploreWindow()){
			if(enable){
				LeControlCenter.getInstance().getCurrentExploreWrapper().getWindow().showFloatClock();
			}else{
				LeControlCenter.getInstance().getCurrentExploreWrapper().getWindow().hideFloatClock();
			}
		}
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
