package com.lenovo.browser.titlebar.hotSearch;

import unnamed.HttpRequest2;
import unnamed.NetworkTask;
import unnamed.UrlConfig;

public class HotSearchPacketHandler extends NetworkTask {

    public HotSearchPacketHandler() {
        super(UrlConfig.getInstance().hotwordsListUrl());
    }

    @Override
    protected void prepareRequest(HttpRequest2 request) {
        request.setMethod((byte) 1);
    }

    @Override
    protected boolean parseResponse(byte[] data, HttpRequest2 request) {
        String mstr = new String(data);
        return true;
    }
}
