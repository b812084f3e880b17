/*
 * Callback to run once a theme change has finished applying.
 */
package com.lenovo.browser.core.ui;

public interface ThemeListener {
    /**
     * 皮肤变更结束后回调
     */
    public void onThemeChanged();

}
