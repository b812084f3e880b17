/*
 * Lists the known search engines, each with a lookup key plus the title and icon resource ids that
 * LeSearchEngine copies. Server entries are matched to constants by their key, not by the constant
 * name.
 */
package com.lenovo.browser.searchengine;

public enum LeSearchEngine$SEARCH_ENGINE_NAMES {
    search_google("search_google", 2131165688, 2130838131),
    /**
     * Here the key differs from the constant name, as it also does for easou and jd, so
     * findByKey("search_sogou") returns null.
     */
    search_sogou("search_sougou", 2131165696, 2130838136),
    search_360("search_360", 2131165681, 2130838124),
    search_baidu("search_baidu", 2131165684, 2130838128),
    search_shenma("search_shenma", 2131165694, 2130838135),
    search_easou("search_yisou", 2131165687, 2130838130),
    search_yuedu("search_yuedu", 2131165700, 2130838138),
    search_taobao("search_taobao", 2131165697, 2130838137),
    search_jd("search_jingdong", 2131165690, 2130838125),
    search_amazon("search_amazon", 2131165682, 2130838126),
    search_lestore("search_lestore", 2131165692, 2130838133),
    /**
     * bing has no icon id, so engines built from it return null from getIconRes.
     */
    search_bing("search_bing", 2131165685, null);

    private String key;
    Integer titleRes;
    Integer iconRes;

    private LeSearchEngine$SEARCH_ENGINE_NAMES(String key, Integer titleRes, Integer iconRes) {
        this.key = key;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    /**
     * Scans values() in order and returns the first match. It returns null when nothing matches,
     * including for a null key, since equals(null) is false.
     */
    public static LeSearchEngine$SEARCH_ENGINE_NAMES findByKey(String key) {
        for (LeSearchEngine$SEARCH_ENGINE_NAMES name : values()) {
            if (name.key.equals(key)) {
                return name;
            }
        }
        return null;
    }
}
