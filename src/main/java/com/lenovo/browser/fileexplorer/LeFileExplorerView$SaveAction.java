/*
 * Save action for the title bar. It saves currentPath through the file explorer, unless the
 * storage root holding currentPath is known to be unwritable.
 */
package com.lenovo.browser.fileexplorer;

class LeFileExplorerView$SaveAction implements LeFileExplorerView$OnSaveButtonClickListener {
   final LeFileExplorerView explorerView;

   LeFileExplorerView$SaveAction(LeFileExplorerView view) {
      this.explorerView = view;
   }

   @Override
   public void onSaveClick() {
      // When no root matches, this is null. isSdCardWritable(null) returns true, so the save goes
      // ahead.
      String matchingSdCardPath = this.explorerView.getMatchingSdCardRoot(this.explorerView.currentPath);
      // An unwritable root still allows saving when currentPath is exactly that volume's app files
      // folder. Any other folder on the root shows the write tip instead.
      if(!this.explorerView.isSdCardWritable(matchingSdCardPath) && !this.explorerView.currentPath.equals(this.explorerView.getSdCardRootForPath(matchingSdCardPath))) {
         this.explorerView.showWriteTipDialog();
      } else {
         this.explorerView.fileExplorer.savePath(this.explorerView.currentPath);
      }

   }
}
