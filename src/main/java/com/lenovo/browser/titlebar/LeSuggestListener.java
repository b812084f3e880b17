/*
 * Callback that receives the URL of a tapped suggestion row.
 */
package com.lenovo.browser.titlebar;

public interface LeSuggestListener {
    void onSuggestionSelected(String suggestion);
}
