/*
 * Holds the hot-word list and version, and receives the callbacks of the HTTP task it creates.
 * `loadHotWords` and `requestUpdate` delegate to that task. While parsing, the task calls
 * `setVersion` and `setHotWords`. `onRequestSuccess` then saves that version under "nav_hotword",
 * so the next change check compares against the last successful response. The list is replaced
 * inside a runnable posted through `LeThreadCore`, so right after parsing, `getHotWords` can still
 * return the earlier list or null.
 */
package com.lenovo.browser.hotwords;

import android.content.Context;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.LeThreadCore;
import unnamed.LeHttpTask;
import unnamed.NetworkRequest;
import com.lenovo.browser.push.LeUnifyVersionSqlOperator;

import java.util.ArrayList;
import java.util.List;

public class LeLeftScreenHotWordsModel implements LeHttpTask.Callback2 {
    /**
     * Null until the first posted update runs.
     */
    List hotWords = null;
    private Context context;
    private String version;
    private LeLeftScreenHotWordsHttpTask httpTask;
    private boolean loaded = false;

    public LeLeftScreenHotWordsModel(Context context) {
        this.context = context;
        // The task receives this model for parsing and this model as its callback, so both data
        // and request outcomes come back here.
        this.httpTask = new LeLeftScreenHotWordsHttpTask(this);
        this.httpTask.setCallback(this);
    }

    public List getHotWords() {
        return this.hotWords;
    }

    public void requestUpdate(String queryParam) {
        if (this.httpTask != null) {
            this.httpTask.request(queryParam, true, null);
        }
    }

    public void setHotWords(final List list) {
        // Copied now, so the caller may clear its own list as soon as this returns.
        final List arrayList = new ArrayList();
        arrayList.addAll(list);
        LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                // After the first update the same list object is cleared and refilled, so a
                // reference obtained from `getHotWords` sees later replacements.
                if (LeLeftScreenHotWordsModel.this.hotWords == null) {
                    LeLeftScreenHotWordsModel.this.hotWords = new ArrayList();
                } else {
                    LeLeftScreenHotWordsModel.this.hotWords.clear();
                }
                LeLeftScreenHotWordsModel.this.hotWords.addAll(arrayList);
                arrayList.clear();
            }
        }, 0);
    }

    public void loadHotWords(boolean loadLocal) {
        if (this.httpTask != null) {
            this.httpTask.update(loadLocal);
        }
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    @Override
    public void onError() {
        Logger.log("LeNavHotwordsModel onCacheLoadFail");
    }

    @Override
    public void onSuccess() {
        // Set on both success paths and never set back to false here.
        this.loaded = true;
    }

    @Override
    public void onRequestSuccess(NetworkRequest leNetTask) {
        this.loaded = true;
        // Persists the version parsed from this response, which the next `isVersionChanged` check
        // compares against.
        LeUnifyVersionSqlOperator.getInstance().saveOldVersion("nav_hotword",this.version);
    }

    @Override
    public void onRequestFailed(NetworkRequest leNetTask) {
        Logger.log("LeNavHotwordsModel onRequestFail");
    }
}
