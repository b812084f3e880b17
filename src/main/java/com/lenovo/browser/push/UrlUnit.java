/*
 * Holds one URL that the server can override. resolveUrl prefers the non-empty link stored in
 * url_issue for (key, subKey); otherwise it builds a URL from path, using a prefix URL or
 * LeVersion.SERVER_URL, or it uses defaultUrl. The fallback URL is resolved the same way from the
 * value column. Resolved results are cached, and a later resolve replaces them only when the table
 * has a non-empty entry.
 */
package com.lenovo.browser.push;

import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.version.LeVersion;

class UrlUnit {
    private String key;
    private String subKey;
    private String path;
    private String defaultUrl;

    private String prefixName;
    private String prefixUrl;

    private String resolvedUrl;

    private String fallbackUrl;
    private String resolvedFallbackUrl;

    private UrlUnit(String key, String subKey, String path, String defaultUrl) {
        this.key = key;
        this.subKey = subKey;
        this.path = path;
        this.defaultUrl = defaultUrl;
    }

    static UrlUnit create(String key, String subKey, String path) {
        return new UrlUnit(key, subKey, path, null);
    }

    /**
     * This is the only factory that sets fallbackUrl, so resolveAll resolves a fallback only for
     * units built here.
     */
    static UrlUnit createWithFallback(String key, String subKey, String defaultUrl, String fallbackUrl) {
        UrlUnit unit = new UrlUnit(key, subKey, null, defaultUrl);
        unit.fallbackUrl = fallbackUrl;
        return unit;
    }

    static UrlUnit createWithPrefix(String key, String subKey, String path, String prefixName, String prefixUrl) {
        UrlUnit unit = new UrlUnit(key, subKey, path, null);
        unit.setPrefix(prefixName, prefixUrl);
        return unit;
    }

    static UrlUnit createWithDefault(String key, String subKey, String defaultUrl) {
        return new UrlUnit(key, subKey, null, defaultUrl);
    }

    void resolveAll() {
        resolveUrl();
        if (fallbackUrl != null) {
            resolveFallbackUrl();
        }
    }

    void setPrefix(String prefixName, String prefixUrl) {
        this.prefixName = prefixName;
        this.prefixUrl = prefixUrl;
    }

    /**
     * A non-empty published link always replaces the cached value. Without one, an existing
     * resolvedUrl is kept, and only a first resolve falls back to buildUrl() or defaultUrl.
     * Example: path "/a", no prefix and no row in the table give LeVersion.SERVER_URL + "/a".
     */
    synchronized void resolveUrl() {
        String publicUrl = LeUrlPublishSqlOperator.getInstance().getLink(key, subKey);
        if (!ChannelUtils.isEmpty(publicUrl)) {
            this.resolvedUrl = publicUrl;
        } else if (resolvedUrl == null) {
            if (path != null) {
                resolvedUrl = buildUrl();
            } else {
                resolvedUrl = defaultUrl;
            }
        }
    }

    /**
     * Same order as resolveUrl, but reads the value column and falls back to fallbackUrl, which
     * may itself be null.
     */
    synchronized void resolveFallbackUrl() {
        String publicFallbackUrl = LeUrlPublishSqlOperator.getInstance().getValue(key, subKey);
        if (!ChannelUtils.isEmpty(publicFallbackUrl)) {
            resolvedFallbackUrl = publicFallbackUrl;
        } else if (resolvedFallbackUrl == null) {
            resolvedFallbackUrl = fallbackUrl;
        }
    }

    /**
     * The prefix applies only when both prefixName and prefixUrl are non-empty, and only prefixUrl
     * goes into the result: prefixUrl "P" and path "/q" give "P/q".
     */
    String buildUrl() {
        String url = null;
        if (prefixName != null && !prefixName.isEmpty() && prefixUrl != null && !prefixUrl.isEmpty()) {
            url = prefixUrl + path;
        } else {
            url = LeVersion.SERVER_URL + path;
        }
        return url;
    }

    /**
     * Ignores both the table and the cache and returns the built-in URL.
     */
    String getUrl() {
        if (path != null) {
            return buildUrl();
        } else {
            return defaultUrl;
        }
    }

    /**
     * Resolves on first use only; later calls return the cached value until resolveUrl or
     * resolveAll is called again.
     */
    String getResolvedUrl() {
        if (resolvedUrl == null) {
            resolveUrl();
        }
        return resolvedUrl;
    }

    String getResolvedFallbackUrl() {
        if (resolvedFallbackUrl == null) {
            resolveFallbackUrl();
        }
        return resolvedFallbackUrl;
    }
}
