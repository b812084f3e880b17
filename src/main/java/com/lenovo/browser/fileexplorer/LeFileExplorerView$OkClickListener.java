/*
 * OK handler for the write-tip dialog. It moves currentPath into this app's files folder on the
 * same volume, updates the path bar, rescans, and closes the dialog.
 */
package com.lenovo.browser.fileexplorer;

import android.view.View;

import com.lenovo.browser.framework.ui.PopupDialog;

class LeFileExplorerView$OkClickListener implements View.OnClickListener {
   final LeFileExplorerView explorerView;
   final PopupDialog dialog;

   LeFileExplorerView$OkClickListener(LeFileExplorerView view, PopupDialog dialog) {
      this.explorerView = view;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      // Replaces the unwritable root with the folder from getExternalFilesDirs on that volume. For
      // example, "/storage/sdcard1" becomes "/storage/sdcard1/Android/data/pkg/files".
      this.explorerView.currentPath = this.explorerView.getSdCardRootForPath(this.explorerView.currentPath);
      this.explorerView.pathView.setPathText(this.explorerView.currentPath);
      this.explorerView.scanDirectory(this.explorerView.currentPath);
      this.dialog.dismiss();
   }
}
