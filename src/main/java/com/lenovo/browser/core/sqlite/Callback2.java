package com.lenovo.browser.core.sqlite;

/**
 * Called once when Database2.open finishes, whether or not opening succeeded.
 */
public interface Callback2 {
    /**
     * 完成回调
     */
    void onComplete();
}
