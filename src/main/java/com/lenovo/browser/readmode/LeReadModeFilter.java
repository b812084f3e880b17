/*
 * Decides, from a list of hosts, whether a URL should get read mode. LeReadModeNetTask fills the
 * list after it downloads the config. requestUpdate creates the task once and then starts a load
 * on it each time it is called.
 */
package com.lenovo.browser.readmode;

import com.lenovo.browser.push.LeUrlPublicPath;

import java.net.URL;
import java.util.Collection;
import java.util.HashSet;

public class LeReadModeFilter {
    private static Collection hosts = new HashSet();
    private static LeReadModeNetTask netTask = null;

    public static void reset() {
        hosts = new HashSet();
        netTask = null;
    }

    public static void setHosts(Collection c) {
        hosts.clear();
        hosts.addAll(c);
    }

    public static boolean isReadModeUrl(String url) {
        boolean isReadMode = false;
        try {
            URL u = new URL(url);
            if (!"/".equals(u.getPath())) {
                isReadMode = hosts.contains(u.getHost());
            }
        } catch (Exception e) {
        }
        return isReadMode;
    }

    /**
     * The task is reused across calls; after reset() the next call builds a new task from the
     * current read-mode URL.
     */
    public static void requestUpdate() {
        if (netTask == null) {
            String url = LeUrlPublicPath.getInstance().getReadModeUrl();
            netTask = new LeReadModeNetTask(url);
        }
        netTask.startLoad(-10);
    }
}
