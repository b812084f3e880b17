/*
 * Click listener on the title bar's save button. At click time it forwards to whatever save
 * listener the title bar holds, and it does nothing while that listener is null.
 */
package com.lenovo.browser.fileexplorer;

import android.view.View;

class LeFileExplorerView$LeFileExplorerTitleBar$SaveButtonListener implements View.OnClickListener {
   final LeFileExplorerView$LeFileExplorerTitleBar titleBar;

   LeFileExplorerView$LeFileExplorerTitleBar$SaveButtonListener(LeFileExplorerView$LeFileExplorerTitleBar titleBar) {
      this.titleBar = titleBar;
   }

   @Override
   public void onClick(View v) {
      // The listener is read at click time, so setOnSaveButtonClickListener can be called after
      // this object is created.
      if(this.titleBar.saveClickListener != null) {
         this.titleBar.saveClickListener.onSaveClick();
      }

   }
}
