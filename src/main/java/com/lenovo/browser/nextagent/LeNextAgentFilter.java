/*
 * Decides whether a URL should go through the next agent, using host lists that LeNextAgentNetTask
 * downloads and installs through setHostLists. update creates one shared net task on first use and
 * starts a load. shouldUseAgent checks the excluded list first, with parent domains included. A
 * non-root path always uses the agent. A root path uses it only when the host ends with an entry
 * in the hosts list.
 */
package com.lenovo.browser.nextagent;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.push.LeUrlPublicPath;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class LeNextAgentFilter extends CoreContext {
    /**
     * Both lists start empty, so before any load only non-root paths use the agent; setHostLists
     * later stores the caller's collections as they are.
     */
    private static Collection hosts = new ArrayList();
    private static Collection excludedHosts = new ArrayList();
    private static LeNextAgentNetTask netTask = null;

    public static void update() {
        if (netTask == null) {
            String url = LeUrlPublicPath.getInstance().getNextAgentUrl();
            netTask = new LeNextAgentNetTask(url);
        }

        // The task is reused on later calls, so each update starts a new load on the same task.
        netTask.startLoad(-10);
    }

    public static void setHostLists(Collection hosts, Collection excludedHosts) {
        LeNextAgentFilter.hosts = hosts;
        LeNextAgentFilter.excludedHosts = excludedHosts;
    }

    public static boolean shouldUseAgent(String url) {
        try {
            URL urlObj = new URL(url);

            if (!isHostExcluded(urlObj.getHost())) {

                if (urlObj.getPath().equals("/")) {
                    for (Iterator iterator = LeNextAgentFilter.hosts.iterator(); iterator.hasNext(); ) {
                        String processHost = (String) iterator.next();
                        // This is a plain string suffix test: an entry "ex.com" matches the host
                        // "news.ex.com".
                        if (urlObj.getHost().endsWith(processHost)) {
                            return true;
                        }
                    }
                } else {
                    return true;
                }

            }
        } catch (MalformedURLException e) {
            // an unparsable url is treated as using the agent
            return true;
        }

        return false;
    }

    /**
     * Strips one leading label per pass until a match or no dot is left: "a.b.ex.com" is tried as
     * "a.b.ex.com", "b.ex.com", "ex.com", "com". A null or empty list excludes nothing.
     */
    private static boolean isHostExcluded(String host) {
        if (LeNextAgentFilter.excludedHosts != null && LeNextAgentFilter.excludedHosts.size() != 0) {
            while (true) {
                if (LeNextAgentFilter.excludedHosts.contains(host)) {
                    return true;
                } else {
                    int index = host.indexOf('.');
                    if (index >= 0) {
                        host = host.substring(index + 1);
                    } else {
                        break;
                    }
                }
            }
        }
        return false;
    }
}
