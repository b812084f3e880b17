/*
 * Dialog that shows a spinner with a message, created through static helpers that all end in
 * showWaitingWithListener. The message is stored as a string and read when onCreate builds the
 * content view, so it must be set before the dialog is shown.
 */
package com.lenovo.browser.framework.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lenovo.browser.core.Logger;

public class LeWaitingDialog extends Dialog {
    private Context context;
    String message;

    public LeWaitingDialog(Context context) {
        super(context, 2131492917);
        this.context = context;
    }

    public static LeWaitingDialog showWaiting(Context context, CharSequence message) {
        return showWaitingCancelable(context, message, false);
    }

    public static LeWaitingDialog showWaitingCancelable(Context context, CharSequence message, boolean cancelable) {
        return showWaitingWithListener(context, message, cancelable, null);
    }

    public static LeWaitingDialog showWaitingWithListener(Context context, CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        LeWaitingDialog dialog = new LeWaitingDialog(context);
        try {
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);
            // The dialog is shown only for an Activity that is not finishing; otherwise it is
            // returned unshown.
            if (context != null && (context instanceof Activity) && !((Activity) context).isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            Logger.error("dev waitting dialog error!");
        }
        return dialog;
    }

    public void setMessage(CharSequence message) {
        // A null message throws here; inside showWaitingWithListener, that skips show() and goes
        // to the catch block.
        this.message = message.toString();
    }

    public void setMessageText(String message) {
        this.message = message;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view reads message at this point.
        setContentView(new LeWaitingDialog$LeWaitingView(this, this.context));
    }
}
