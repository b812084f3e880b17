/*
 * Callback the title bar calls when its save button is tapped.
 */
package com.lenovo.browser.fileexplorer;

public interface LeFileExplorerView$OnSaveButtonClickListener {
   void onSaveClick();
}
