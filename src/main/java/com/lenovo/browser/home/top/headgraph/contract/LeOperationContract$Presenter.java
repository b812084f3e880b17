/*
 * Presenter lifecycle: attach a view, start, report item shows and clicks by id, then stop.
 */
package com.lenovo.browser.home.top.headgraph.contract;

public interface LeOperationContract$Presenter {
    void start();
    void onItemShow(String itemId);
    void onItemClick(String itemId);
    void attachView(LeOperationContract$HeadGraphView headGraphView);
    void stop();
}
