/*
 * Callback for a click on a menu item, carrying the clicked view and its position.
 */
package com.lenovo.browser.menu;

import android.view.View;

public interface OnMenuItemClickListener {
    public void onMenuItemClick(View view, int position);
}
