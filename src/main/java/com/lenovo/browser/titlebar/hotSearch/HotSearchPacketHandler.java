/*
 * Builds a network task aimed at the hot-words list URL from UrlConfig, sets the request method
 * code before sending, and reports every response body as parsed successfully.
 */
package com.lenovo.browser.titlebar.hotSearch;

import unnamed.NetworkRequest;
import unnamed.NetworkTask;
import unnamed.UrlConfig;

public class HotSearchPacketHandler extends NetworkTask {

    public HotSearchPacketHandler() {
        super(UrlConfig.getInstance().hotwordsListUrl());
    }

    @Override
    protected void prepareRequest(NetworkRequest request) {
        request.setMethod((byte) 1);
    }

    @Override
    protected boolean parseResponse(byte[] data, NetworkRequest request) {
        String mstr = new String(data);
        return true;
    }
}
