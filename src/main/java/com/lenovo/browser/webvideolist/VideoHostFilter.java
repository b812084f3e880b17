package com.lenovo.browser.webvideolist;

import com.lenovo.browser.core.CoreContext;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

import unnamed.UrlConfig;

/**
 * Static white and black host lists, replaced as a whole by the updater after each parse.
 */
public class VideoHostFilter extends CoreContext {

    private static Collection<String> whiteList = new ArrayList<>();
    private static Collection<String> blackList = new ArrayList<>();

    private static WebVideoListUpdater updater = null;

    public static void refresh() {
        if (updater == null) {
            String serverUrl = UrlConfig.getInstance().webVideoListUrl();

            updater = new WebVideoListUpdater(serverUrl);
        }
        // The updater is created once from the configured URL, and every later refresh reuses it.
        // The cached lists load first; the server is asked for newer ones once they have.
        updater.startLoad(-10);
        updater.loadVersion();

    }

    /**
     * update whitelist and blacklist
     *
     * @param white whitelist
     * @param black blacklist
     */
    public static void setLists(Collection<String> white, Collection<String> black) {
        // The references are replaced and not copied, so later changes to the caller's collections
        // show up here.
        whiteList = white;
        blackList = black;
    }

    /**
     * whether url is in whitelist
     *
     * @param url url to query
     * @return true if the url's host is in the whitelist
     */
    public static boolean isWhitelisted(String url) {
        try {
            // An empty or null list, or a malformed URL, returns false. Only the exact host is
            // compared, so a subdomain does not match its parent domain.
            if (null != whiteList && whiteList.size() != 0) {
                URL parsedUrl = new URL(url);

                return whiteList.contains(parsedUrl.getHost());
            }
        } catch (MalformedURLException ignored) {
            return false;
        }
        return false;
    }

    /**
     * whether url is in blacklist
     *
     * @param url url to query
     * @return true if the url's host is in the blacklist
     */
    public static boolean isBlacklisted(String url) {
        try {
            // Same rules as the whitelist: an empty list or a malformed URL returns false, and
            // only an exact host match counts.
            if (null != blackList && blackList.size() != 0) {
                URL parsedUrl = new URL(url);

                return blackList.contains(parsedUrl.getHost());
            }
        } catch (MalformedURLException ignored) {
            return false;
        }
        return false;
    }

}
