/*
 * Adds nothing to SuggestLauncher beyond passing the context to its constructor.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;

public class SearchSuggestView extends SuggestLauncher {
    public SearchSuggestView(Context context) {
        super(context);
    }
}
