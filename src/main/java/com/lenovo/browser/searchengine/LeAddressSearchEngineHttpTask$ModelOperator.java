/*
 * Operations the address task calls to rebuild its engine list: it clears the list first, then
 * adds, removes or drops each engine according to its status.
 */
package com.lenovo.browser.searchengine;

public interface LeAddressSearchEngineHttpTask$ModelOperator {
    void removeEngine(LeSearchEngine on_engine);

    boolean dropEngine(LeSearchEngine on_engine);

    void addEngine(LeSearchEngine on_engine);

    void clearEngines();
}
