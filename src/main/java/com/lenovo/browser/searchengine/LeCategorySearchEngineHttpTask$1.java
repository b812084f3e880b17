package com.lenovo.browser.searchengine;

import com.lenovo.browser.core.net.LeHttpTask$LeHttpTaskListener;
import com.lenovo.browser.core.net.LeNetTask;
import com.lenovo.browser.push.LeUnifyVersionSqlOperator;

/**
 * Stores the parsed version after a cache or network load so unchanged lists are not fetched
 * again.
 */
class LeCategorySearchEngineHttpTask$1 implements LeHttpTask$LeHttpTaskListener {
    final LeCategorySearchEngineHttpTask task;

    LeCategorySearchEngineHttpTask$1(LeCategorySearchEngineHttpTask task) {
        this.task = task;
    }

    @Override
    public void onCacheLoadSuccess() {
        // Unlike the address list, no settings refresh follows a category load.
        LeUnifyVersionSqlOperator.getInstance().saveOldVersion("category_search",
                this.task.version);
    }

    @Override
    public void onCacheLoadFail() {
    }

    @Override
    public void onRequestFail(LeNetTask task) {
    }

    @Override
    public void onReqeustSuccess(LeNetTask task) {
        LeUnifyVersionSqlOperator.getInstance().saveOldVersion("category_search",
                this.task.version);
    }
}
