package com.lenovo.browser.framework.ui;

import android.content.Context;

class LeLongMessageDialog$1 extends PopupDialog {
   final LeLongMessageDialog owner;

   LeLongMessageDialog$1(LeLongMessageDialog owner, Context context) {
      super(context);
      this.owner = owner;
   }

   /**
    * The listener hears onDismiss only after the base dismissal has run.
    */
   @Override
   public void dismissWithoutRemove() {
      super.dismissWithoutRemove();
      if(this.owner.listener != null) {
         this.owner.listener.onDismiss();
      }

   }
}
