package com.lenovo.browser.titlebar;

import android.content.Context;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.explornic.LeExploreManager;

public class LeCmdHandler extends LeBasicContainer {
	private static final String SPDY_SWITCH_ON = "gt://spdyon";
	private static final String SPDY_SWITCH_OFF = "gt://spdyoff";

	private static final void doSpdySwitch(boolean spdy) {
		LeExploreManager.enableSpdy(spdy, true);
		if (spdy) {
			ChannelUtils.showToast(sContext, R.string.webview_spdy_open);
		} else {
			ChannelUtils.showToast(sContext, R.string.webview_spdy_close);
		}
	}

	public static final boolean handlerCmd(String cmd) {
		if (cmd == null) {
			return false;
		}
		boolean handled = false;
		try {
			if (SPDY_SWITCH_ON.equalsIgnoreCase(cmd)) {
				doSpdySwitch(true);
				handled = true;
			} else if (SPDY_SWITCH_OFF.equalsIgnoreCase(cmd)) {
				doSpdySwitch(false);
				handled = true;
			}
		} catch (Exception e) {
			// Errors are logged and reported as unhandled, because handled is set only after
			// doSpdySwitch returns.
			Logger.error(e);
		}
		return handled;
	}
}
