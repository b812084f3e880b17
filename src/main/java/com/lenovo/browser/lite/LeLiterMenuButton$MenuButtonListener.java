/*
 * Callback that LeLiterMenuButton invokes from its tap handler.
 */
package com.lenovo.browser.lite;

interface LeLiterMenuButton$MenuButtonListener {
    void onButtonClicked();
}
