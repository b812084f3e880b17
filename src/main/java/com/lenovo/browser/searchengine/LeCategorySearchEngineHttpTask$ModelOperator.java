/*
 * Operations the category task calls to clear its category models and then add or remove them
 * according to status.
 */
package com.lenovo.browser.searchengine;

public interface LeCategorySearchEngineHttpTask$ModelOperator {
    void clearModels();

    void addModel(LeSearchEngineModel on_model);

    boolean removeModel(String on_type);
}
