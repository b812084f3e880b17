/*
 * Cancel-button handler: it closes the popup, using dismissWithoutHideInput when the owner is in
 * input mode and dismiss otherwise, then calls onNegative if a listener is set.
 */
package com.lenovo.browser.framework.ui;

import android.view.View;

class LeLongMessageDialogCancelListener implements View.OnClickListener {
   final LeLongMessageDialog owner;
   final PopupDialog dialog;

   LeLongMessageDialogCancelListener(LeLongMessageDialog owner, PopupDialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      if(this.owner.inputMode) {
         this.dialog.dismissWithoutHideInput();
      } else {
         this.dialog.dismiss();
      }

      if(this.owner.listener != null) {
         this.owner.listener.onNegative();
      }

   }
}
