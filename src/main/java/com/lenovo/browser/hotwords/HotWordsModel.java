/*
 * Keeps the hot words list, the version of the last parse and whether any load succeeded, and
 * serves as the callback of its own HotWordsHttpTask. The task's parser calls setVersion and
 * setHotWords. A request success then saves that version for "nav_hotword", so the next network
 * update fires only when the version changes. The list is swapped in through LeThreadCore rather
 * than on the caller's thread.
 */
package com.lenovo.browser.hotwords;

import android.content.Context;

import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

import unnamed.NetworkRequest;
import unnamed.LeHttpTask;
import unnamed.UnifyVersionStore;

public class HotWordsModel implements LeHttpTask.Callback2 {

    private Context context;

    private List<HotWordItem> hotWords = null;

    private String version;

    private HotWordsHttpTask httpTask;

    private boolean dataLoaded = false;

    public HotWordsModel(Context context) {
        this.context = context;
        httpTask = new HotWordsHttpTask(this);
        httpTask.setCallback(this);
    }

    /**
     * Null until the first posted update has run. The list returned is the live one that later
     * updates clear and refill.
     */
    public List<HotWordItem> getHotWords() {
        return hotWords;
    }

    /**
     * Only changes the request URL; loadData starts the load.
     */
    public void loadNetData(String url) {
        if (httpTask != null) {
            httpTask.setUrl(url);
        }
    }

    public void setHotWords(List<HotWordItem> hotWordItems) {
        // Copying on the calling thread lets the caller clear its own list right after this
        // returns, as HotWordsHttpTask does.
        final List<HotWordItem> copy = new ArrayList<HotWordItem>();
        copy.addAll(hotWordItems);
        LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (hotWords == null) {
                    hotWords = new ArrayList<HotWordItem>();
                } else {
                    hotWords.clear();
                }
                hotWords.addAll(copy);
                copy.clear();
            }
        }, 0L);
    }

    @Override
    public void onRequestSuccess(NetworkRequest handle) {
        dataLoaded = true;
        // Saving the version only on success means a failed request keeps the old version, so the
        // next update(false) requests again.
        UnifyVersionStore.getInstance().setOldVersion("nav_hotword", version);
    }

    public void loadData(boolean loadLocal) {
        if (httpTask != null) {
            httpTask.update(loadLocal);
        }
    }

    @Override
    public void onSuccess() {
        dataLoaded = true;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 网络等数据请求失败时回调
     */
    @Override
    public void onRequestFailed(NetworkRequest handle) {
        Logger.debug("LeNavHotwordsModel onRequestFail");
    }

    /**
     * 数据缓存解析失败
     */
    @Override
    public void onError() {
        Logger.debug("LeNavHotwordsModel onCacheLoadFail");
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }
}
