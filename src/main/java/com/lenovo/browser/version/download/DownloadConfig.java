/*
 * Holds process-wide download options in a lazily created singleton with chainable setters, and
 * finds running DownerTask objects through the static task map kept by DownerService.
 */
package com.lenovo.browser.version.download;

import com.lenovo.browser.version.download.downer.DownerService;
import com.lenovo.browser.version.download.downer.DownerTask;

public class DownloadConfig {
    private static DownloadConfig instance;
    public boolean ignoreCache;
    public int retryCount;
    public boolean showProgress;
    public boolean silent;
    public boolean autoInstall;
    public boolean deleteOnFail;
    public boolean notifyOnFinish;
    public boolean forceRedownload;

    public static DownloadConfig getInstance() {
        if (instance == null) {
            instance = new DownloadConfig();
        }
        return instance;
    }

    /**
     * Each call makes a new task that this class does not track.
     */
    public static <T> DownerTask newDownloader(T url) {
        return new DownerTask<>(url);
    }

    /**
     * Each setter returns the shared instance so calls can chain after getInstance().
     */
    public DownloadConfig setIgnoreCache(boolean ignore) {
        this.ignoreCache = ignore;
        return instance;
    }

    public DownloadConfig setAutoInstall(boolean installed) {
        this.autoInstall = installed;
        return instance;
    }

    public DownloadConfig setDeleteOnFail(boolean delete) {
        this.deleteOnFail = delete;
        return instance;
    }

    public DownloadConfig setNotifyOnFinish(boolean notify) {
        this.notifyOnFinish = notify;
        return instance;
    }

    public DownloadConfig setSilent(boolean silent) {
        this.silent = silent;
        return instance;
    }

    public DownloadConfig setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return instance;
    }

    public DownloadConfig setRetryCount(int count) {
        this.retryCount = count;
        return instance;
    }

    /**
     * Returns null when no entry exists for the tag; otherwise the key scan finds the same entry
     * that containsKey reported, and the value's get() yields the task.
     */
    public DownerTask getDownloader(String tag) {
        DownerTask task = null;
        if (hasTask(tag)) {
            for (String taskKey : DownerService.tasks.keySet()) {
                if (tag.equals(taskKey)) {
                    task = DownerService.tasks.get(taskKey).get();
                }
            }
        }
        return task;
    }
    public boolean hasTask(String tag) {
        return DownerService.tasks.containsKey(tag);
    }
}
