/*
 * Decides whether a request URL is blocked, using a keyword index over blocking filters, a
 * host-suffix whitelist and a bounded result cache. addSubscription sorts each filter by option.
 * Blocking filters go into keywordFilters under the one keyword pickKeyword chooses, and exception
 * filters go into whiteListFilters, keyed by their domains. matches checks the origin whitelist
 * first, then the cache, then scans the bucket of every URL token, and caches the answer.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class UrlMatcher {
    /**
     * A keyword is three or more of [a-z0-9%], led by a separator and followed by a character that
     * is not '*'. A run cut short by a wildcard or ending the text is therefore never chosen.
     * pickKeyword strips the leading separator.
     */
    private static final Pattern KEYWORD_PATTERN = Pattern.compile(
            "[^a-z0-9%*][a-z0-9%]{3,}(?=[^a-z0-9%*])");
    /**
     * Runs of three or more such characters in the request URL are looked up as bucket keys.
     */
    private static final Pattern TOKEN_PATTERN = Pattern.compile(
            "[a-z0-9%]{3,}");

    private ArrayList<Filter> allFilters = new ArrayList<>();   //所有规则
    
    private HashMap<String, Filter> whiteListFilters = new HashMap<>(); //白名单规则

    private HashMap<String, MatchResult> matchCache = new HashMap<>();  //匹配结果缓存

    //关键词 -> 以该关键词索引的拦截规则列表
    private HashMap<String, ArrayList<Filter>> keywordFilters = new HashMap<>();

    /**
     * Picks the candidate with the fewest filters already indexed, breaking ties by length. For
     * candidates ads, example and com with none indexed yet, all counts are 0, so example, the
     * longest, wins. Returns an empty string when there is no candidate.
     */
    private String pickKeyword(Filter filter) {
        String key = ""; //选择的关键词
        String text = filter.getSource();
        if (TextUtils.isEmpty(text)) {
            return key;
        }

        List<String> matchedList = RegexHelper.findAll(KEYWORD_PATTERN, text.toLowerCase());
        if (matchedList == null || matchedList.size() <= 0) {
            return key;
        }


        int min = 0x00FFFFFF;
        int len = 0;    //选择已有规则最少的关键词, 数量相同时取较长的
        for (int i = 0; i < matchedList.size(); ++i) {
            String tmp = matchedList.get(i);
            if (TextUtils.isEmpty(tmp) || tmp.length() < 2) {
                continue;
            }

            tmp = tmp.substring(1);

            int count;
            if (keywordFilters.containsKey(tmp)) {
                count = keywordFilters.get(tmp).size();
            } else {
                count = 0;
            }

            if (count < min || (count == min && tmp.length() > len)) {
                min = count;
                len = tmp.length();
                key = tmp;
            }
        }
        return key;
    }

    /**
     * Walks from the full host to ever shorter suffixes (a.b.com, then b.com, then com) and stops
     * at the first key found; keys are exception-filter domain strings compared exactly.
     */
    private boolean isWhiteListed(String host, String[] matchedRules) {
        int index = host.indexOf('.');
        while (!whiteListFilters.containsKey(host)) {
            if (index < 0) {
                return false;
            }
            host = host.substring(index + 1);
            index = host.indexOf('.');
        }
        Filter filter = whiteListFilters.get(host);
        if (filter != null) {
            Log.d("AdTerminator", "White list filter: " + filter.getOriginText());
        }
        matchedRules[0] = "[WhiteList]";
        return true;
    }

    /**
     * Tokens are tried in URL order, and within a bucket filters are tried in insertion order. The
     * first filter whose matches2 accepts the request wins, and its text goes into matchedRules.
     */
    private boolean matchKeywordFilters(String url, String type, String host, boolean thirdParty, String[] matchedRules) {
        boolean blocked = false;
        
        List<String> tokenLst = RegexHelper.findAll(TOKEN_PATTERN, url.toLowerCase());
        if (tokenLst == null) {
            tokenLst = new ArrayList<>();
        }
        // The empty key is appended so that a bucket stored under it is tried too.
        tokenLst.add("");

        for (int i = 0; i < tokenLst.size(); ++i) {
            String key = tokenLst.get(i);
            if (key == null || !keywordFilters.containsKey(key)) {
                continue;
            }
            ArrayList<Filter> filters = keywordFilters.get(key);
            if (filters == null) {
                continue;
            }
            for (int j = 0; j < filters.size(); ++j) {
                Filter filter = filters.get(j);
                if (filter == null) {
                    continue;
                }
                blocked = filter.matches2(url, type, host, thirdParty);
                if (blocked) {
                    matchedRules[0] = filter.getOriginText();
                    return blocked;
                }
            }
        }
        return blocked;
    }


    /**
     * Option-2 filters with no keyword are counted but not indexed, so they never block through
     * this class. A later exception filter with the same domains string replaces the earlier one.
     */
    public void addSubscription(Subscription subscript) { //添加到白名单和keywordFilters
        int blockingCount = 0;
        int whiteListCount = 0;
        if (subscript != null && subscript.filters != null) {
            blockingCount = 0;
            whiteListCount = 0;
            Filter filter;
            for (int i = 0; i < subscript.filters.size(); ++i) {
                filter = subscript.filters.get(i);
                if (filter == null) {
                    continue;
                }
                switch (filter.getOption()) {
                    case 2:
                        blockingCount += 1;
                        String key = pickKeyword(filter);
                        ArrayList<Filter> filters;
                        if (TextUtils.isEmpty(key)) {
                            break;
                        }

                        if (!keywordFilters.containsKey(key)) { //关键词不存在时
                            filters = new ArrayList<>();
                            filters.add(filter);
                            keywordFilters.put(key, filters);
                            break;
                        }

                        filters = keywordFilters.get(key);
                        if (filters != null) {
                            filters.add(filter);
                        }
                        break;
                    case 3:
                        whiteListCount += 1;
                        whiteListFilters.put((((ExceptionFilter) filter).getDomains()), filter);
                        break;
                }
            }
        }
        Log.d("AdTerminator", "Matcher add subscription " + subscript.getTitle()
                + ", and add " + blockingCount + " blocking filters, " + keywordFilters.size() + " keymaps pares"
                + ", and " + whiteListCount + " white list filter!");
    }

    /**
     * Compares keys exactly, unlike the suffix walk in isWhiteListed.
     */
    public boolean containsWhiteListHost(String host) {
        for (Map.Entry<String, Filter> en : whiteListFilters.entrySet()) {
            if (en.getKey().toString().equals(host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The origin whitelist is checked before the cache, so whitelist hits are never cached.
     * originHost must be non-empty, and matchedRules needs at least one slot.
     */
    public boolean matches(String url, String contentType, String originHost, boolean thirdParty, String[] matchedRules) { //matchedRules是返回的匹配规则
        //1. 参数校验
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(contentType)
                || TextUtils.isEmpty(originHost) || keywordFilters.size() == 0) {
            return false;   //如果构造参数为空或者没有过滤规则, 直接返回false
        }
        //2. 如果originHost在白名单
        if (isWhiteListed(originHost, matchedRules)) {  //matchedRules是返回的匹配规则
            return false;   //白名单规则都不过滤
        }
        //3. 查缓存
        boolean blocked = false;
        String cacheKey = null;
        // Joins URL, type, origin and third-party flag with spaces, so the same URL under another
        // origin is matched and cached separately.
        cacheKey = url + " " + contentType + " " + originHost + " " + thirdParty;
        MatchResult cacheValue = matchCache.get(cacheKey);
        if (cacheValue != null) {
            matchedRules[0] = cacheValue.matchedRule;
            return cacheValue.blocked;
        }

        //4. 按url中的关键词匹配规则
        blocked = matchKeywordFilters(url, contentType, originHost, thirdParty, matchedRules);
        // 更新matchCache, 达到1000条时清空
        if (matchCache.size() == 1000) {
            matchCache.clear();
        }
        if (cacheKey != null) {
            matchCache.put(cacheKey, MatchResult.create(blocked, matchedRules[0]));
        }
        return blocked;
    }
}
