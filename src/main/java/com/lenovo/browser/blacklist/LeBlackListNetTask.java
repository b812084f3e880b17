/*
 * Network task that asks for blacklist data newer than a given version number.
 */
package com.lenovo.browser.blacklist;

import unnamed.NetworkTask;

final class LeBlackListNetTask extends NetworkTask {
	LeBlackListNetTask(String url) {
		super(url);
	}

	void requestVersion(long version) {
		request("version=" + version, true, null);
	}
}
