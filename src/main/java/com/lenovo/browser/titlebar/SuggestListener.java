/*
 * Callback that hands the URL chosen from a suggestion list to its consumer.
 */
package com.lenovo.browser.titlebar;

public interface SuggestListener {
    public void onSuggestSelected(String url);
}
