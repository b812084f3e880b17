/*
 * Cancel handler for the write-tip dialog: it sets currentPath back to the folder the path bar
 * shows, then closes the dialog.
 */
package com.lenovo.browser.fileexplorer;

import android.view.View;

import com.lenovo.browser.framework.ui.PopupDialog;

class LeFileExplorerView$CancelClickListener implements View.OnClickListener {
   final LeFileExplorerView explorerView;
   final PopupDialog dialog;

   LeFileExplorerView$CancelClickListener(LeFileExplorerView view, PopupDialog dialog) {
      this.explorerView = view;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      // navigateToPath opens this dialog after currentPath already names the new root but before
      // the path bar changes, so the bar still holds the previous folder.
      this.explorerView.currentPath = this.explorerView.pathView.getPathText();
      this.dialog.dismiss();
   }
}
