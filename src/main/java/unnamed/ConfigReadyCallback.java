/*
 * UrlConfig listener that, once the config has loaded, starts the loads for search engines,
 * ad-block data, suggested URLs and hot words, in that order, each through its singleton manager.
 */
package unnamed;

import com.lenovo.browser.adblock.LeAdBlockManager;
import com.lenovo.browser.hotwords.LeHotWordsManager;
import com.lenovo.browser.searchengine.LeSearchEngineManager;

public class ConfigReadyCallback implements UrlConfig.ConfigListener {

    ConfigReadyCallback() {
    }

    @Override
    public void onLoaded() {
        LeSearchEngineManager.getInstance().loadSearchEngineFromServer();
        LeAdBlockManager.getInstance().loadDatas(false);
        SuggestUrlManager.getInstance().refreshIfNeeded();
        LeHotWordsManager.getInstance().loadHotWordNetData();
    }

}
