/*
 * Decides from a URL whether the agent may run on a page, using two static host lists. update
 * builds the config task once and loads it, and a successful parse replaces the lists through
 * setHostLists. Both lists start out empty. With no hosts listed, root pages are refused and other
 * pages are allowed.
 */
package com.lenovo.browser.nextagent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

import com.lenovo.browser.core.CoreContext;

import unnamed.UrlConfig;

public class NextAgentHostFilter extends CoreContext {
    private static NextAgentConfig config = null;
    private static Collection<String> hosts = new ArrayList<String>();
    private static Collection<String> excludedHosts = new ArrayList<String>();

    public static void update() {
        if (config == null) {
            String url = UrlConfig.getInstance().nextAgentUrl();
            config = new NextAgentConfig(url);
        }

        config.startLoad(-10);
        // The cached list loads first; the server is asked for the current one once it has.
        config.request(null, true, null);
    }

    public static void setHostLists(Collection<String> hosts,
            Collection<String> excludedHosts) {

        // The passed collections are stored as given, replacing both references.
        NextAgentHostFilter.hosts = hosts;
        NextAgentHostFilter.excludedHosts = excludedHosts;
    }

    public static boolean isAgentAllowed(String urlString) {
        while (true) {
            URL url;
            try {
                url = new URL(urlString);
            } catch (MalformedURLException e) {
                break;
            }
            if (isExcludedHost(url.getHost())) {
                return false;
            }
            if (url.getPath().equals("/")) {
                for (String host : hosts) {
                    if (url.getHost().endsWith(host)) {
                        return true;
                    }
                }
                return false;
            }
            break;
        }
        return true;
    }

    // Matches the host itself or any of its parent domains against the excluded list.
    private static boolean isExcludedHost(String host) {
        if (excludedHosts == null || excludedHosts.size() == 0) {
            return false;
        }

        // Example: for m.news.a.com with excluded [a.com], the loop tries m.news.a.com, then
        // news.a.com, then finds a.com and returns true.
        while (!excludedHosts.contains(host)) {
            int index = host.indexOf('.');

            if (index < 0) {
                return false;
            }

            host = host.substring(index + 1);
        }

        return true;
    }
}
