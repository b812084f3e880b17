/*
 * Callback through which a presenter hands a list of site models to a panel.
 */
package com.lenovo.browser.home.left.hotsite.contract;

import java.util.ArrayList;

public interface LeOperationContract$SitePanelView {

    public void showSites(ArrayList sites);

}
