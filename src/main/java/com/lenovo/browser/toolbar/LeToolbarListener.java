/*
 * Callbacks for toolbar button clicks, with the button and its id, and for toolbar changes.
 */
package com.lenovo.browser.toolbar;

import com.lenovo.browser.core.ui.ToolbarButton;

public interface LeToolbarListener {
    void onToolbarButtonClick(ToolbarButton b, int id);

    void onToolbarChanged(LeToolbarView toolbarView);
}
