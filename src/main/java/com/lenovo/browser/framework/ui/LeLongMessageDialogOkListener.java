package com.lenovo.browser.framework.ui;

import android.view.View;

/**
 * Confirm-button handler: it closes the popup, using dismissWithoutHideInput in input mode and
 * dismiss otherwise, then calls onPositive if a listener is set.
 */
class LeLongMessageDialogOkListener implements View.OnClickListener {
   final LeLongMessageDialog owner;
   final PopupDialog dialog;

   LeLongMessageDialogOkListener(LeLongMessageDialog owner, PopupDialog dialog) {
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
         this.owner.listener.onPositive();
      }

   }
}
