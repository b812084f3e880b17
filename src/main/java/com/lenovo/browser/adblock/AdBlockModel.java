package com.lenovo.browser.adblock;

import java.util.WeakHashMap;

import unnamed.AdBlockRule;
import unnamed.HttpRequest2;
import unnamed.LeHttpTask;
import unnamed.UnifyVersionStore;

public class AdBlockModel implements LeHttpTask.Callback2 {
    private WeakHashMap<String, String> contentCache;
    private WeakHashMap<String, AdBlockRule> ruleCache;

    private AdBlockUpdateTask updateTask;

    private String version;

    @Override
    public void onSuccess() {

    }

    @Override
    public void onReceive(HttpRequest2 request) {

    }

    @Override
    public void onReceiveHead(HttpRequest2 request) {
        if(version != null && version.length() > 0)
        UnifyVersionStore.getInstance().setOldVersion("adb_block", version);
    }

    @Override
    public void onError() {

    }


    public WeakHashMap<String, String> getContentCache() {
        return contentCache;
    }


    AdBlockModel(){
        contentCache = new WeakHashMap<>(CACHE_SIZE);
        ruleCache = new WeakHashMap<>(CACHE_SIZE);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void updateOrLoad(boolean loadLocal) {
        if (updateTask == null) {
            updateTask = new AdBlockUpdateTask(this);
            updateTask.setCallback(this);

        }
        updateTask.updateOrLoad(loadLocal);
    }

    private static final int CACHE_SIZE = 10;
}
