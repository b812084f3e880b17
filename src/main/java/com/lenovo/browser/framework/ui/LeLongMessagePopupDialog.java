/*
 * Popup for LeLongMessageDialog: after the base dismissWithoutRemove runs, it reports onDismiss to
 * the owner's listener when one is set.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;

class LeLongMessagePopupDialog extends PopupDialog {
   final LeLongMessageDialog owner;

   LeLongMessagePopupDialog(LeLongMessageDialog owner, Context context) {
      super(context);
      this.owner = owner;
   }

   @Override
   public void dismissWithoutRemove() {
      super.dismissWithoutRemove();
      if(this.owner.listener != null) {
         this.owner.listener.onDismiss();
      }

   }
}
