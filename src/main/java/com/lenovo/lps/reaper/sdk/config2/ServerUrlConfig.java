package com.lenovo.lps.reaper.sdk.config2;

import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.util.DefaultServerUrl;
import com.lenovo.lps.reaper.sdk.util.Logger;

public final class ServerUrlConfig implements ConfigHandler {
    private String serverUrl = DefaultServerUrl.SERVER_URL;

    @Override
    public void reset() {
        serverUrl = DefaultServerUrl.SERVER_URL;
    }

    @Override
    public void update(String name, String value) {
        // A value is kept only if it is non-empty and uses https. Anything else leaves the current
        // URL, which is the default after a reset.
        try {
            if (!TextUtils.isEmpty(value) && value.startsWith("https://")) {
                serverUrl = value;
            }
        } catch (Exception e) {
            Logger.error("ServerUrlConfig", "", e);
        }
    }

    @Override
    public boolean accepts(String configName) {
        return "ServerUrl".equals(configName);
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
