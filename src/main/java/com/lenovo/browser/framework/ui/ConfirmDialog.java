/*
 * Confirm popup that builds a DialogContentView with a title, a message and OK/Cancel buttons,
 * then installs it as the popup content. Either button dismisses the dialog first and then calls
 * the listener's onOk or onCancel. The dismiss override also fires onDismiss, so a single click
 * can reach the listener twice. Changing the cancel-button flag rebuilds the whole content view.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.view.View;

public class ConfirmDialog extends PopupDialog {
    private String title;
    private String message;
    private int gravity;
    private ConfirmDialog.DialogListener listener;
    private Context context;
    // default has cancel button
    private boolean hasCancelButton = true;
    private String positiveText;
    private String negativeText;
    private boolean hideInputOnDismiss = false;


    /**
     * Listener base with empty defaults, so callers override only the callbacks they need.
     */
    public static class DialogListener {
        public void onOk() {}

        public void onCancel() {}

        public void onDismiss() {}
    }

    public ConfirmDialog(Context context, String title, String message) {
        // Delegates with a fixed gravity value, which buildContent later applies to the message
        // view.
        this(context, title, message, 3);
    }

    public ConfirmDialog(Context context, String title, String message, int gravity) {
        super(context);
        this.context = context;
        this.message = message;
        this.title = title;
        this.gravity = gravity;

        buildContent();
    }

    /**
     * Runs from the constructor, before any setter can be called, and again from
     * setHasCancelButton so the new value reaches the built view. positiveText and negativeText
     * only ever have their initial values here.
     */
    private void buildContent() {
        DialogContentView messageView = new DialogContentView(context);
        messageView.setTitle(title);
        messageView.setMessage(message);
        messageView.setHasCancelButton(hasCancelButton);

        if (positiveText != null) {
            messageView.setPositiveButtonText(positiveText);
        }

        if (negativeText != null) {
            messageView.setNegativeButtonText(negativeText);
        }

        // When hideInputOnDismiss is false this goes through the dismiss override below, so
        // onDismiss reaches the listener before onOk does.
        messageView.getOkButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (hideInputOnDismiss) {
                    dismissWithoutHideInput();
                } else {
                    dismiss();
                }

                if (listener != null) {
                    listener.onOk();
                }
            }
        });
        messageView.getCancelButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (hideInputOnDismiss) {
                    dismissWithoutHideInput();
                } else {
                    dismiss();
                }

                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        setContentView(messageView);
        messageView.getMessageView().setGravity(gravity);
    }

    /**
     * Returns this so it can be chained on the constructor. The listener is read at click time, so
     * setting it after buildContent has run still takes effect.
     */
    public ConfirmDialog setListener(ConfirmDialog.DialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Each call builds a new content view and passes it to setContentView, so any changes made
     * from outside to the earlier content view do not carry over.
     */
    public void setHasCancelButton(boolean hasCancelButton) {
        this.hasCancelButton = hasCancelButton;
        buildContent();
    }
}
