/*
 * Runnable given to the explorer's title bar as its back action. Running it asks the shared
 * control center to leave full screen.
 */
package com.lenovo.browser.fileexplorer;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;

class LeFileExplorerView$BackAction extends SafeRunnable {
   final LeFileExplorerView explorerView;

   LeFileExplorerView$BackAction(LeFileExplorerView view) {
      this.explorerView = view;
   }

   @Override
   public void runSafely() {
      LeControlCenter.getInstance().backFullScreen();
   }
}
