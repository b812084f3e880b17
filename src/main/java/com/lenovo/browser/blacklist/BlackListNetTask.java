/*
 * Sends the locally stored blacklist version as a "version=N" request parameter to the URL given
 * at construction.
 */
package com.lenovo.browser.blacklist;

import unnamed.NetworkTask;

final class BlackListNetTask extends NetworkTask {

    BlackListNetTask(String url) {
        super(url);
    }

    void requestVersion(long version) {
        final String params = "version=" + version;
        request(params, true, null);
    }

}
