/*
 * Callback run once the public URL paths have loaded. It starts the server fetches that depend on
 * them: search engines, ad-block data, suggested URLs, hot words, feature switches and the welcome
 * update check.
 */
package com.lenovo.browser.push;

import com.lenovo.browser.adblock.LeAdBlockManager;
import com.lenovo.browser.hotwords.LeHotWordsManager;
import com.lenovo.browser.searchengine.LeSearchEngineManager;
import com.lenovo.browser.titlebar.urlgather.LeSuggestUrlSetManager;
import com.lenovo.browser.welcome.LeWelcomeManager;

public class LePathLoadSuccessCallback implements LeUrlPublicPath.LoadDataSuccessCallBack {

    LePathLoadSuccessCallback() {
    }

    @Override
    public void onLoadSuccess() {
        LeSearchEngineManager.getInstance().loadSearchEngineFromServer();
        LeAdBlockManager.getInstance().loadDatas(false);
        LeSuggestUrlSetManager.getInstance().ensureTaskRunning();
        LeHotWordsManager.getInstance().loadHotWordNetData();
        String netSwitchesUserl = LeUrlPublicPath.getInstance().getNetSwitchesUrl();
        // Switches are fetched only when a switches URL is known. setUrl replaces the URL captured
        // when LeNetCtrlSwitchHttpNet was first loaded.
        if (netSwitchesUserl != null) {
            LeNetCtrlSwitchHttpNet sh = new LeNetCtrlSwitchHttpNet();
            sh.setUrl(netSwitchesUserl);
            sh.requestSwitches();
        }
        LeWelcomeManager.getInstance().checkUpdate();
    }

}
