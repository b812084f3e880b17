/*
 * Groups the engines of one search category with a type string, an optional title id derived from
 * that type, and the currently selected engine. The mutating methods are synchronized on the
 * model. getEngines returns the field itself, so callers' changes to that list show up in this
 * model.
 */
package com.lenovo.browser.searchengine;

import java.util.ArrayList;

public class LeSearchEngineModel {
    private String type;
    private String name;

    private Integer typeRes;
    private LeSearchEngine selectedEngine;
    private ArrayList engines;

    /**
     * engines must be non-null and selectedIndex must be in range, or get throws. The factory
     * passes 1 for the address model, which selects its second engine.
     */
    public LeSearchEngineModel(String name, String type, ArrayList engines, int selectedIndex) {
        this.name = name;
        this.type = type;
        this.engines = engines;
        this.selectedEngine = (LeSearchEngine) this.engines.get(selectedIndex);
        this.typeRes = resIdForType(type);
    }

    /**
     * Maps page, novel, shop, image and app to fixed ids. Any other type, such as "address" or
     * null, gives null.
     */
    public static Integer resIdForType(String type) {
        Integer typeRes = null;
        if ("page".equals(type)) {
            typeRes = 2131165698;
        } else if ("novel".equals(type)) {
            typeRes = 2131165693;
        } else if ("shop".equals(type)) {
            typeRes = 2131165695;
        } else if ("image".equals(type)) {
            typeRes = 2131165689;
        } else if ("app".equals(type)) {
            typeRes = 2131165683;
        }
        return typeRes;
    }

    public String getName() {
        return name;
    }

    /**
     * Appends the engine at the end, creating the list first if it is null.
     */
    public synchronized void addEngine(LeSearchEngine engine) {
        if (this.engines == null) {
            this.engines = new ArrayList();
        }
        this.engines.add(engine);
    }

    public String getType() {
        return type;
    }

    /**
     * Does not check that the engine is one of this model's engines.
     */
    public synchronized void setSelectedEngine(LeSearchEngine engine) {
        this.selectedEngine = engine;
    }

    public Integer getTypeRes() {
        return typeRes;
    }

    /**
     * Removes only the first entry that is equal by LeSearchEngine.equals and returns true.
     * Returns false when nothing matches or the list is null.
     */
    public synchronized boolean removeEngine(LeSearchEngine engine) {
        boolean removed = false;
        if (engines != null) {
            for (int i = 0; i < engines.size(); i++) {
                removed = engines.get(i).equals(engine);
                if (removed) {
                    engines.remove(i);
                    return removed;
                }
            }
        }
        return removed;
    }

    public ArrayList getEngines() {
        return engines;
    }

    public LeSearchEngine getSelectedEngine() {
        return selectedEngine;
    }

    public synchronized void clearEngines() {
        if (engines != null) {
            engines.clear();
        }
    }

}
