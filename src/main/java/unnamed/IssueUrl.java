/*
 * Resolves a URL for a (primaryKey, secondaryKey) pair by looking it up in UrlIssueStore first.
 * When the store has nothing, it falls back to a locally built URL: either a base plus path, or a
 * fixed default. Instances created with a fallback also resolve a second URL, read from the
 * store's value column. Resolved results are kept in fields, and a later store miss never
 * overwrites them.
 */
package unnamed;

import com.lenovo.browser.core.utils.ChannelUtils;

class IssueUrl
{
    private String primaryKey;
    private String secondaryKey;
    private String path;
    private String defaultUrl;
    private String fallbackUrl;

    private String customHost;
    private String customBaseUrl;

    private String resolvedUrl;
    private String resolvedFallbackUrl;

    private IssueUrl(String primaryKey, String secondaryKey, String path, String defaultUrl)
    {
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
        this.path = path;
        this.defaultUrl = defaultUrl;
    }

    static IssueUrl create(String primaryKey, String secondaryKey, String path)
    {
        return new IssueUrl(primaryKey, secondaryKey, path, null);
    }

    /**
     * This is the only factory that sets fallbackUrl, so it is the only case where resolve() also
     * runs resolveFallback().
     */
    static IssueUrl createWithFallback(String primaryKey, String secondaryKey, String defaultUrl, String fallbackUrl)
    {
        IssueUrl i = new IssueUrl(primaryKey, secondaryKey, null, defaultUrl);
        i.fallbackUrl = fallbackUrl;
        return i;
    }

    static IssueUrl createWithCustomBase(String primaryKey, String secondaryKey, String path,
                                         String customHost, String customBaseUrl)
    {
        IssueUrl i = new IssueUrl(primaryKey, secondaryKey, path, null);
        i.setCustomBase(customHost, customBaseUrl);
        return i;
    }

    static IssueUrl createWithDefault(String primaryKey, String secondaryKey, String defaultUrl)
    {
        return new IssueUrl(primaryKey, secondaryKey, null, defaultUrl);
    }

    void resolve()
    {
        resolveUrl();
        if (fallbackUrl != null)
        {
            resolveFallback();
        }
    }

    void setCustomBase(String customHost, String customBaseUrl)
    {
        this.customHost = customHost;
        this.customBaseUrl = customBaseUrl;
    }

    /**
     * A store hit always replaces resolvedUrl. On a miss, an already resolved value is kept;
     * otherwise a path wins over defaultUrl. For example, with path "p" and no link stored, the
     * result is buildUrl(), which gives the base followed by "p".
     */
    synchronized void resolveUrl()
    {
        String link = UrlIssueStore.getInstance().getLink(primaryKey, secondaryKey);
        String result;

        if (ChannelUtils.isEmpty(link))
        {
            if (resolvedUrl != null) return;
            result = (path != null) ? buildUrl() : defaultUrl;
        }
        else
        {
            result = link;
        }

        resolvedUrl = result;
    }

    /**
     * Works the same way as resolveUrl, but reads the store's value column and falls back to
     * fallbackUrl instead of building one.
     */
    synchronized void resolveFallback()
    {
        String link = UrlIssueStore.getInstance().getValue(primaryKey, secondaryKey);
        String result;

        if (ChannelUtils.isEmpty(link))
        {
            if (resolvedFallbackUrl != null) return;
            result = fallbackUrl;
        }
        else
        {
            result = link;
        }

        resolvedFallbackUrl = result;
    }

    /**
     * The custom base is used only when both customHost and customBaseUrl are non-null and
     * non-empty. If either is missing, the built-in base is used. The path is appended with no
     * separator added.
     */
    String buildUrl()
    {
        String base;
        if (customHost != null && !customHost.isEmpty() && customBaseUrl != null && !customBaseUrl.isEmpty()) {
            base = customBaseUrl;
        } else {
            base = "https://fw.service.example/";
        }

        return base + path;
    }

    /**
     * Unlike getResolvedUrl, this never consults the store or the resolved cache.
     */
    String getUrl()
    {
        return path != null ? buildUrl() : defaultUrl;
    }

    /**
     * Resolves lazily on first use. If the store is empty and neither path nor defaultUrl is set,
     * the result stays null, and each call will query the store again.
     */
    String getResolvedUrl()
    {
        if (resolvedUrl == null)
        {
            resolveUrl();
        }
        return resolvedUrl;
    }
}
