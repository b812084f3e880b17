/*
 * Saves the parsed category version under "category_search" when either success hook fires, so the
 * next checkUpdate compares against it. The failure hooks do nothing, so the previously stored
 * version stays in place.
 */
package com.lenovo.browser.searchengine;

import unnamed.LeHttpTask;
import unnamed.NetworkRequest;
import com.lenovo.browser.push.LeUnifyVersionSqlOperator;

class LeCategorySearchEngineLoadCallback implements LeHttpTask.Callback2 {
    final LeCategorySearchEngineHttpTask task;

    LeCategorySearchEngineLoadCallback(LeCategorySearchEngineHttpTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        LeUnifyVersionSqlOperator.getInstance().saveOldVersion("category_search",
                this.task.version);
    }

    @Override
    public void onError() {
    }

    @Override
    public void onRequestFailed(NetworkRequest task) {
    }

    @Override
    public void onRequestSuccess(NetworkRequest task) {
        LeUnifyVersionSqlOperator.getInstance().saveOldVersion("category_search",
                this.task.version);
    }
}
