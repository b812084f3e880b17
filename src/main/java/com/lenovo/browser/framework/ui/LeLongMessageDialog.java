/*
 * Builder-style front for a titled message dialog with a scrolling body. show() builds a fresh
 * popup on every call, fills its content from the stored fields and shows it with animation. The
 * separate button listeners and the popup subclass read the listener and inputMode fields directly
 * and pass clicks and dismissal on to the listener.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;

public class LeLongMessageDialog {
   private Context context;
   private String message;
   private String title;
   private int gravity;
   private String positiveText;
   private String negativeText;
   private boolean hasCancel = true;
   boolean inputMode;
   LeLongMessageDialog$OnClickListener listener;
   public LeLongMessageDialog(Context context, String title, String message) {
      this(context, title, message, 3);
   }

   public LeLongMessageDialog(Context context, String title, String message, int gravity) {
      this.inputMode = false;
      this.context = context;
      this.message = message;
      this.title = title;
      this.gravity = gravity;
   }

   private PopupDialog buildDialog() {
      PopupDialog dialog = new LeLongMessagePopupDialog(this, this.context);
      LeLongMessageDialogContent content = new LeLongMessageDialogContent(this.context);
      content.setTitle(this.title);
      content.setMessage(this.message);
      content.setHasCancelButton(this.hasCancel);
      // A null text leaves the content's own button label in place.
      if(this.positiveText != null) {
         content.setPositiveButtonText(this.positiveText);
      }

      if(this.negativeText != null) {
         content.setNegativeButtonText(this.negativeText);
      }

      content.getOkButton().setOnClickListener(new LeLongMessageDialogOkListener(this, dialog));
      content.getCancelButton().setOnClickListener(new LeLongMessageDialogCancelListener(this, dialog));
      dialog.setContentView(content);
      content.getMessageView().setGravity(this.gravity);
      return dialog;
   }

   /**
    * Returns this so the call can be chained before show(). The listener is read when a click
    * happens, so setting it any time before a click is enough.
    */
   public LeLongMessageDialog setListener(LeLongMessageDialog$OnClickListener nl) {
      this.listener = nl;
      return this;
   }

   public void show() {
      PopupDialog dialog = this.buildDialog();
      dialog.showWithAnim();
   }
}
