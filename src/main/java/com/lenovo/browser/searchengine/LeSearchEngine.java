/*
 * Holds one search engine: its name, search URL, image, and the title and icon ids copied from its
 * enum constant. Two engines are equal when their URLs and title ids match; name and image play no
 * part in equality.
 */
package com.lenovo.browser.searchengine;

public class LeSearchEngine {
    private Integer titleRes;
    private Integer iconRes;
    private String name;
    private String url;
    private String image;

    /**
     * Leaves name null; the factory uses this constructor for its built-in engines.
     */
    public LeSearchEngine(LeSearchEngine$SEARCH_ENGINE_NAMES engine, String url, String image) {
        this(null, engine, url, image);
    }

    /**
     * engine must be non-null, because its ids are read during construction.
     */
    public LeSearchEngine(String name, LeSearchEngine$SEARCH_ENGINE_NAMES engine, String url, String image) {
        this.name = name;
        this.titleRes = engine.titleRes;
        this.url = url;
        this.image = image;
        this.iconRes = engine.iconRes;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public Integer getTitleRes() {
        return titleRes;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LeSearchEngine) {
            LeSearchEngine engine = (LeSearchEngine) obj;
            return engine.url.equals(url) && engine.titleRes == titleRes;
        }
        return false;
    }
}
