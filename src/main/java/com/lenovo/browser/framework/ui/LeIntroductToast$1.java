/*
 * Delayed task that show() posts when autoHide is set; running it calls dismiss() on the captured
 * toast.
 */
package com.lenovo.browser.framework.ui;

import com.lenovo.browser.core.SafeRunnable;

class LeIntroductToast$1 extends SafeRunnable {
   final LeIntroductToast toast;

   LeIntroductToast$1(LeIntroductToast toast) {
      this.toast = toast;
   }

   @Override
   public void runSafely() {
      this.toast.dismiss();
   }
}
