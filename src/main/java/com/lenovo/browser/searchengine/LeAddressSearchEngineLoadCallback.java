/*
 * Finishes an address engine load. On success it stores the parsed version under "default_search"
 * and asks LeSettingManager to refresh the search engine. onRequestSuccess passes the task's
 * needUpdate flag, while onSuccess always passes false. Both failure hooks do nothing, so the
 * stored version stays as it was.
 */
package com.lenovo.browser.searchengine;

import unnamed.LeHttpTask;
import unnamed.NetworkRequest;
import com.lenovo.browser.push.LeUnifyVersionSqlOperator;
import com.lenovo.browser.settinglite.LeSettingManager;

class LeAddressSearchEngineLoadCallback implements LeHttpTask.Callback2 {
    final LeAddressSearchEngineHttpTask task;

    LeAddressSearchEngineLoadCallback(LeAddressSearchEngineHttpTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        LeUnifyVersionSqlOperator.getInstance().saveOldVersion("default_search",
                this.task.version);
        LeSettingManager.getInstance().updateSearchEngine(false);
    }

    @Override
    public void onError() {
    }

    @Override
    public void onRequestFailed(NetworkRequest task) {
    }

    @Override
    public void onRequestSuccess(NetworkRequest task) {
        LeUnifyVersionSqlOperator.getInstance().saveOldVersion("default_search",
                this.task.version);
        LeSettingManager.getInstance().updateSearchEngine(this.task.needUpdate);
    }
}
