package com.lenovo.browser.blacklist;

import com.lenovo.browser.core.net.LeHttpNet;

final class LeBlackListNetTask extends LeHttpNet {
	LeBlackListNetTask(String url) {
		super(url);
	}

	/**
	 * The flag passed as true here differs from the search task, which passes false.
	 */
	void requestVersion(long version) {
		sendRequest("version=" + version, true, null);
	}
}
