package com.lenovo.browser.fileexplorer;

import android.view.View;

import com.lenovo.browser.framework.ui.LeDialog;

class LeFileExplorerView$CancelClickListener implements View.OnClickListener {
   final LeFileExplorerView explorerView;
   final LeDialog dialog;

   LeFileExplorerView$CancelClickListener(LeFileExplorerView view, LeDialog dialog) {
      this.explorerView = view;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      this.explorerView.currentPath = this.explorerView.pathView.getPathText();
      this.dialog.dismiss();
   }
}
