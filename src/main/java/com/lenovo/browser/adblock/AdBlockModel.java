/*
 * Turns a page url into an ad-block script. getAdBlockContent finds the rule for the url's host,
 * first in ruleCache and then in AdBlockDatabase. It loads the rule's template from contentCache,
 * then from the downloaded .dat file, then from the asset, and fills the template with the rule's
 * code. updateOrLoad creates the AdBlockUpdateTask lazily and hands it this model. The task's
 * parseContent calls setVersion, and onRequestSuccess then stores that version under "adb_block".
 * AdBlockFileTask also writes downloaded templates into contentCache.
 */
package com.lenovo.browser.adblock;

import android.net.Uri;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.WeakHashMap;

import unnamed.AdBlockDatabase;
import unnamed.AdBlockRule;
import unnamed.NetworkRequest;
import unnamed.LeHttpTask;
import unnamed.UnifyVersionStore;

public class AdBlockModel implements LeHttpTask.Callback2 {
    /**
     * WeakHashMap entries can disappear once their String keys are no longer referenced elsewhere,
     * so both caches are best-effort. CACHE_SIZE is only the initial capacity, not a limit.
     */
    private WeakHashMap<String, String> contentCache;
    private WeakHashMap<String, AdBlockRule> ruleCache;

    private AdBlockUpdateTask updateTask;

    /**
     * Set by AdBlockUpdateTask.parseContent from the response's "version" field before the request
     * reports success.
     */
    private String version;

    @Override
    public void onSuccess() {

    }

    @Override
    public void onRequestFailed(NetworkRequest request) {

    }

    @Override
    public void onRequestSuccess(NetworkRequest request) {
        // A null or empty version leaves the stored "adb_block" version unchanged.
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

    /**
     * The task is created once and reused. This model registers as its callback so that
     * onRequestSuccess can record the version.
     */
    public void updateOrLoad(boolean loadLocal) {
        if (updateTask == null) {
            updateTask = new AdBlockUpdateTask(this);
            updateTask.setCallback(this);

        }
        updateTask.updateOrLoad(loadLocal);
    }

    /**
     * The script for the page's host: the host's template (a format string) filled with its code;
     * null when the host has no rule, or its template or code is missing.
     */
    public String getAdBlockContent(String url) {
        // The url is trimmed before parsing. A url with no host, such as a bare path, yields a
        // null host, and the method returns null.
        String host = url == null ? null : Uri.parse(url.trim()).getHost();
        if (host == null || host.length() == 0) {
            return null;
        }
        AdBlockRule rule = ruleCache.get(host);
        if (rule == null) {
            rule = AdBlockDatabase.getInstance().getRule(host);
            if (rule == null) {
                return null;
            }
            // Only rules that were found are cached, so a host with no rule queries the database
            // on every call.
            ruleCache.put(host, rule);
        }
        String template = loadTemplate(rule.getTemplate());
        if (template == null || rule.getCode() == null) {
            return null;
        }
        // The code fills the template's format specifier. A literal percent sign in a template
        // must be written as %%, or String.format throws.
        return String.format(template, rule.getCode());
    }

    /**
     * A template comes from the cache, else the file AdBlockFileTask downloaded, else the asset of
     * the same name; no name means "ad_block_template".
     */
    private String loadTemplate(String name) {
        if (name == null || name.length() == 0) {
            name = "ad_block_template";
        }
        String content = contentCache.get(name);
        if (content != null) {
            return content;
        }
        File file = new File(StoragePaths.getDataPath() + "/" + name + ".dat");
        InputStream input = null;
        try {
            // A missing or zero-length downloaded file falls back to the asset of the same name.
            if (file.isFile() && file.length() > 0) {
                input = new FileInputStream(file);
            } else {
                input = LeBasicContainer.sContext.getAssets().open(name + ".dat");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            content = new String(out.toByteArray(), "utf-8");
            contentCache.put(name, content);
        } catch (IOException e) {
            // If neither source opens, content stays null and nothing is cached, so the next call
            // tries again.
            Logger.error("AdBlockModel", "no template " + name);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }
        return content;
    }

    private static final int CACHE_SIZE = 10;
}
