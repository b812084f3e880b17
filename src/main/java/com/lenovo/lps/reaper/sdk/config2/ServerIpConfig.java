package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.ArrayUtils;
import com.lenovo.lps.reaper.sdk.util.DefaultServerIps;
import com.lenovo.lps.reaper.sdk.util.Logger;

public final class ServerIpConfig implements ConfigHandler {
    private String[] serverIps = DefaultServerIps.SERVER_IPS;

    @Override
    public void reset() {
        serverIps = DefaultServerIps.SERVER_IPS;
    }

    @Override
    public void update(String name, String value) {
        try {
            String tempServerIps[] = value.split("\u0001");

            if (tempServerIps != null && tempServerIps.length > 0
                    && ArrayUtils.isValid(tempServerIps)) {
                serverIps = tempServerIps;
                Logger.info("ServerIpConfig", "serverIps is ok!");
            }
        } catch (Exception e) {
            Logger.error("ServerIpConfig", "", e);
        }
    }

    @Override
    public boolean accepts(String configName) {
        return "ServerIp".equals(configName);
    }

    public String[] getServerIps() {
        return serverIps;
    }
}
