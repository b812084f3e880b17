package com.lenovo.browser.core.sqlite;

/**
 * Called once when EntityDatabase.open finishes, whether or not opening succeeded.
 */
public interface OpenCallback {
    /**
     * 完成回调
     */
    void onComplete();
}
