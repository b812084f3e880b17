package com.lenovo.browser.fileexplorer;

import android.view.View;

import com.lenovo.browser.framework.ui.LeDialog;

class LeFileExplorerView$OkClickListener implements View.OnClickListener {
   final LeFileExplorerView explorerView;
   final LeDialog dialog;

   LeFileExplorerView$OkClickListener(LeFileExplorerView view, LeDialog dialog) {
      this.explorerView = view;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      this.explorerView.currentPath = this.explorerView.getSdCardRootForPath(this.explorerView.currentPath);
      this.explorerView.pathView.setPathText(this.explorerView.currentPath);
      this.explorerView.scanDirectory(this.explorerView.currentPath);
      this.dialog.dismiss();
   }
}
