/*
 * Holds store search items and detail items, and drives a StoreSearchTask that loads words for the
 * app or game type. loadData picks a storage path from the type and starts a new task with this
 * object as its callback. Both success callbacks set finished, and onError retries through the
 * same task using a page type read from KeyStore. The two setters copy the incoming list and
 * replace the stored contents inside a runnable posted to LeThreadCore.
 */
package com.lenovo.browser.titlebar.strore.model;

import android.content.Context;

import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

import unnamed.NetworkRequest;
import unnamed.KeyStore;
import unnamed.LeHttpTask;
import unnamed.StoreSearchTask;

public class StoreModel implements LeHttpTask.Callback2{
    private List<StoreItem> items = null;
    private List<StoreItem.StoreItemDetail> detailItems = null;
    private StoreSearchTask loader;
    private Context context;
    private boolean finished = false;
    private String currentType;

    public StoreModel(Context context) {
        this.context = context;
    }

    public void setItems(List<StoreItem> items) {
        // The copy is taken on the caller's thread, so later changes to the passed list do not
        // reach the posted runnable. items is created on first use, then cleared and refilled on
        // later calls.
        final List<StoreItem> copyItems = new ArrayList<>();
        copyItems.addAll(items);
        LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (StoreModel.this.items == null) {
                    StoreModel.this.items = new ArrayList<>();
                } else
                    StoreModel.this.items.clear();
                StoreModel.this.items.addAll(copyItems);
                // Empties the temporary copy once its entries are in items.
                copyItems.clear();
            }
        }, 0);
  }

    @Override
    public void onRequestSuccess(NetworkRequest httpRequest) {
        // Set by either success callback and never reset to false in this class.
        finished = true;
    }

    public void loadData(final boolean isLocal, final String type){
        // Only "app" and "game" choose a path. Any other type, including "", leaves currentType
        // unchanged, and it is null before the first matching call.
        if (type.equals("app")){
            currentType = StoragePaths.getSuggestAppWordsPath();
        } else if (type.equals("game")){
            currentType = StoragePaths.getSuggestGameWordsPath();
        }
        // Each call replaces loader with a fresh task, so onError retries through the most recent
        // one.
        loader = new StoreSearchTask(this, currentType);
        loader.setCallback(this);
        if (loader != null){
            loader.startLoad(10);
        }
    }

    @Override
    public void onSuccess() {
        finished = true;
    }

    @Override
    public void onRequestFailed(NetworkRequest httpRequest) {

    }

    @Override
    public void onError() {
        // The page type comes from KeyStore.getPrimaryKey, not from currentType, and any key other
        // than "app" or "game" means no retry. loader is the task set by loadData, which must have
        // run first.
        String type = "";
        if (KeyStore.getPrimaryKey().equals("app")){
            type = "app";
        } else if (KeyStore.getPrimaryKey().equals("game")){
            type = "game";
        }
        if (!type.isEmpty()){
            loader.requestPage(type);
        }
    }

    public void setDetailItems(List<StoreItem.StoreItemDetail> detailItems) {
        // Same copy-then-post pattern as setItems, applied to detailItems.
        final List<StoreItem.StoreItemDetail> copyItems = new ArrayList<>();
        copyItems.addAll(detailItems);
        LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (StoreModel.this.detailItems == null) {
                    StoreModel.this.detailItems = new ArrayList<>();
                } else
                    StoreModel.this.detailItems.clear();
                StoreModel.this.detailItems.addAll(copyItems);
                copyItems.clear();
            }
        }, 0);
    }
}
