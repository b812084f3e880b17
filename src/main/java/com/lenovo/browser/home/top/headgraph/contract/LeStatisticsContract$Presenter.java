/*
 * Reports show and click statistics for a head graph item identified by uid.
 */
package com.lenovo.browser.home.top.headgraph.contract;

public interface LeStatisticsContract$Presenter {
    void reportShow(String uid);
    void reportClick(String uid);
}
