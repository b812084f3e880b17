/*
 * Holds the static set of hosts for which reader mode is offered, plus the lazily created
 * ReadModeConfig that fills that set from the cache and the server.
 */
package com.lenovo.browser.readmode;

import java.net.URL;
import java.util.Collection;
import java.util.HashSet;

import unnamed.UrlConfig;

public class ReadModeHostList {
    private static Collection<String> hosts = new HashSet<>();
    private static ReadModeConfig config = null;

    public static void reset() {
        hosts.clear();
        config = null;
    }

    public static void setHosts(Collection<String> list) {
        hosts.clear();
        hosts.addAll(list);
    }

    public static boolean isHostAllowed(String url) {
        try {
            URL parsedUrl = new URL(url);
            if ("/".equals(parsedUrl.getPath()))
                return false;
            return hosts.contains(parsedUrl.getHost());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The config is created once and then reused until reset() drops it.
     */
    public static void checkUpdate() {
        if (config == null) {
            String remoteConfigUrl = UrlConfig.getInstance().readModeUrl();
            config = new ReadModeConfig(remoteConfigUrl);
        }
        config.startLoad(-10);
        // The cached list loads first; the server is asked for the current one once it has.
        config.request(null, true, null);
    }
}
