/*
 * Named group of search engines with one default engine, optionally tied to a display string by
 * its typeId. The category task and SearchEngineDefaults build instances, and the manager's
 * operators clear, add, remove and change the default of an existing instance in place. The
 * mutators are synchronized on the instance, while the getters return the live list and default
 * without locking.
 */
package com.lenovo.browser.searchengine;

import com.lenovo.browser.R;

import java.util.ArrayList;

public class SearchEngineCategory {
    private String name;
    private String typeId;
    /**
     * Set from resolveTypeNameResId, so it is null for any typeId outside the five known ones,
     * such as address.
     */
    private Integer typeNameResId;
    private ArrayList<SearchEngine> engines;
    private SearchEngine defaultEngine;

    public SearchEngineCategory(String name, String typeId, ArrayList<SearchEngine> engines, int defaultIndex) {
        this.name = name;
        this.typeId = typeId;
        this.engines = engines;
        // A non-empty engines list must hold at least defaultIndex+1 items; an empty one leaves no
        // default engine. The list is kept, not copied.
        this.defaultEngine = engines.isEmpty() ? null : engines.get(defaultIndex);
        this.typeNameResId = resolveTypeNameResId(this.typeId);
    }

    public synchronized void addEngine(SearchEngine engine) {
        if (engines == null) {
            engines = new ArrayList<>();
        }
        engines.add(engine);
    }

    public String getName() {
        return name;
    }
    public String getTypeId() {
        return typeId;
    }
    public Integer getTypeNameResId() {
        return typeNameResId;
    }

    public ArrayList<SearchEngine> getEngines() {
        return engines;
    }
    public SearchEngine getDefaultEngine() {
        return defaultEngine;
    }
    /**
     * Nothing checks that the engine is in the list.
     */
    public synchronized void setDefaultEngine(SearchEngine engine) {
        this.defaultEngine = engine;
    }

    public synchronized void clearEngines() {
        if (engines != null) {
            engines.clear();
        }
    }

    /**
     * Removes only the first engine equal under SearchEngine.equals and reports whether one was
     * found; any later duplicates stay in the list.
     */
    public synchronized boolean removeEngine(SearchEngine engine) {
        if (engines == null) {
            return false;
        }
        boolean ret = false;
        for (int i = 0; i < engines.size(); i++) {
            ret = engines.get(i).equals(engine);
            if (ret) {
                engines.remove(i);
                break;
            }
        }
        return ret;
    }

    /**
     * Maps page, novel, shop, image and app to string resources, and everything else, including
     * null, to null.
     */
    public static Integer resolveTypeNameResId(String typeId) {
        if ("page".equals(typeId)) {
            return R.string.search_web;
        } else if ("novel".equals(typeId)) {
            return R.string.search_novel;
        } else if ("shop".equals(typeId)) {
            return R.string.search_shop;
        } else if ("image".equals(typeId)) {
            return R.string.search_image;
        } else if ("app".equals(typeId)) {
            return R.string.search_app;
        } else {
            return null;
        }
    }
}
