/*
 * Entry point for an urgent refresh of published URL data, run after the unified version list has
 * been saved.
 */
package com.lenovo.browser.push;

import com.lenovo.browser.core.Logger;

public class LePublishBridger implements IPublishListener {

    // 提供某些紧急数据紧急更新
    public void immediateUpdate() {
        Logger.debug("lqt LePublishBridger immediateUpdate");
        final LeUrlPublishHttpNet net = new LeUrlPublishHttpNet();
        // If the "url_issue" version changed, the new URL list is fetched. Otherwise the existing
        // URL units are reloaded, with a callback registered that starts the dependent fetches.
        boolean iSBrowserNeedUpdate = LeUnifyVersionSqlOperator.getInstance().isVersionChanged("url_issue");
        if (iSBrowserNeedUpdate) {//手机本地需要更新
            Logger.debug("lqt LePublishBridger URL_ISSUE need to update");
            net.requestWithLocalVersion();
        } else {
            LeUrlPublicPath.getInstance().setLoadDataSuccessCallBack(new LePathLoadSuccessCallback());
            LeUrlPublicPath.getInstance().reloadUrlUnits();
        }
    }
}
