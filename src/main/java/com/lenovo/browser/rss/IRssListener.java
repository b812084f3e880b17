/*
 * Declares one callback, implemented by LeRssBridger, for returning from full-screen display.
 */
package com.lenovo.browser.rss;

public interface IRssListener {
    void backFullScreen2();
}
