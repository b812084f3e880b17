/*
 * Reporting hooks a statistics presenter provides: session start and end, list shows, clicks by
 * id, and flushing pending data.
 */
package com.lenovo.browser.home.left.newslist.contract;

import com.lenovo.browser.home.left.newslist.model.LeListModel;

public interface LeStatisticsContract$Presenter {
    void reportStart();
    void reportListShow(LeListModel listModel);
    void reportClick(String idNumber);
    void reportEnd();
    void flush();
}
