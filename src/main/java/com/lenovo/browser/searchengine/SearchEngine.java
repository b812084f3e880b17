/*
 * Value type for one search engine: display name, query URL, optional image, and the string and
 * icon resources taken from its SearchEngineType. The enum maps the type ids used in server JSON
 * to those resources, and findByName turns parsed ids into types. Two engines are equal when their
 * URLs match and their nameResId fields compare equal with ==, and this equality is what category
 * removal uses.
 */
package com.lenovo.browser.searchengine;

import com.lenovo.browser.R;

public class SearchEngine {
    /**
     * Each constant carries the id that findByName matches, which can differ from the constant
     * name: search_sogou matches search_sougou, search_easou matches search_yisou and search_jd
     * matches search_jingdong. search_bing has no icon resource.
     */
    public static enum SearchEngineType {
        search_google("search_google", R.string.search_google, R.drawable.search_icon_google),
        search_sogou("search_sougou", R.string.search_sogou, R.drawable.search_icon_sogou),
        search_360("search_360", R.string.search_360, R.drawable.search_icon_360),
        search_baidu("search_baidu", R.string.search_baidu, R.drawable.search_icon_baidu),
        search_shenma("search_shenma", R.string.search_shenma, R.drawable.search_icon_shenma),
        search_easou("search_yisou", R.string.search_easou, R.drawable.search_icon_easou),
        search_yuedu("search_yuedu", R.string.search_yuedu, R.drawable.search_icon_yuedu),
        search_taobao("search_taobao", R.string.search_taobao, R.drawable.search_icon_taobao),
        search_jd("search_jingdong", R.string.search_jd, R.drawable.search_icon_360buy),
        search_amazon("search_amazon", R.string.search_amazon, R.drawable.search_icon_amazon),
        search_lestore("search_lestore", R.string.search_lestore, R.drawable.search_icon_lestore),
        search_bing("search_bing", R.string.search_bing, null);

        private String engineName;
        private Integer nameResId;
        private Integer iconResId;

        private SearchEngineType(String name, Integer nameResId, Integer iconResId) {
            this.engineName = name;
            this.nameResId = nameResId;
            this.iconResId = iconResId;
        }

        /**
         * Linear scan of values(); a null or unknown name returns null, which both parsers use to
         * skip the item.
         */
        public static SearchEngineType findByName(String name) {
            for (SearchEngineType item : values()) {
                if (item.engineName.equals(name)) {
                    return item;
                }
            }
            return null;
        }
    }

    private String name;
    private Integer nameResId;
    private String url;
    private String image;
    private Integer iconResId;

    /**
     * Leaves name null, so only nameResId identifies the display string.
     */
    public SearchEngine(SearchEngineType type, String url, String image) {
        this(null, type, url, image);
    }

    /**
     * type must be non-null, since both resource ids are read from it.
     */
    public SearchEngine(String name, SearchEngineType type, String url, String image) {
        this.name = name;
        this.nameResId = type.nameResId;
        this.url = url;
        this.image = image;
        this.iconResId = type.iconResId;
    }

    public String getName() {
        return name;
    }
    public String getUrl() {
        return url;
    }
    public String getImage() { return image; }
    public Integer getNameResId() { return nameResId; }
    public Integer getIconResId() {
        return iconResId;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SearchEngine) {
            SearchEngine other = (SearchEngine)o;
            if (other.url.equals(this.url) && other.nameResId == this.nameResId) {
                return true;
            }
        }
        return false;
    }
}
