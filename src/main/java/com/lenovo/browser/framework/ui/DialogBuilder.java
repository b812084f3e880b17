/*
 * Collects the message, button and callback settings for a message dialog. Each show call builds a
 * fresh PopupDialog around a SimpleMessageView. Settings are read only at build time, so they must
 * be set before showing. A button click closes the dialog first and then reports to the optional
 * listener.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class DialogBuilder {

    /**
     * Callback base with empty defaults; override only the events needed.
     */
    public static class DialogListener {
        public void onConfirm() {
        }

        public void onCancel() {
        }

        public void onDismiss() {
        }
    }

    private String message;
    private Context context;
    private DialogListener listener;
    private String positiveText;
    /**
     * The cancel button is on by default; a positive text left null keeps the view's default
     * label.
     */
    private boolean hasCancelButton = true;
    private String negativeText;
    private boolean hideInputOnDismiss = false;
    /**
     * Applied to the message text view; the two-argument constructor uses Gravity.CENTER.
     */
    private int gravity;

    public DialogBuilder(Context context, String message) {
        this(context, message, Gravity.CENTER);
    }

    public DialogBuilder(Context context, String message, int gravity) {
        this.context = context;
        this.message = message;
        this.gravity = gravity;
    }

    public DialogBuilder setDialogListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void showWithAnimation() {
        buildDialog().showWithAnim();
    }

    private PopupDialog buildDialog() {
        // Subclassed so that dismissWithoutRemove also reports onDismiss to the listener.
        final PopupDialog dialog = new PopupDialog(context) {
            @Override
            public void dismissWithoutRemove() {
                super.dismissWithoutRemove();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        };
        final SimpleMessageView contentView = new SimpleMessageView(context);
        contentView.setMessage(message);
        contentView.setHasCancelButton(hasCancelButton);
        if (positiveText != null) {
            contentView.setPositiveButtonText(positiveText);
        }
        if (negativeText != null) {
            contentView.setNegativeButtonText(negativeText);
        }
        contentView.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When set, the dialog closes through dismissWithoutHideInput instead of dismiss;
                // the cancel button makes the same choice.
                if (hideInputOnDismiss) {
                    dialog.dismissWithoutHideInput();
                } else {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        contentView.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hideInputOnDismiss) {
                    dialog.dismissWithoutHideInput();
                } else {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog.setContentView(contentView);
        TextView messageView = contentView.getMessageView();
        messageView.setGravity(gravity);
        return dialog;
    }

    /**
     * Unlike setDialogListener, this setter and the next do not return the builder, so they cannot
     * be chained.
     */
    public void setPositiveText(String text) {
        positiveText = text;
    }

    public void setHasCancel(boolean hasCancel) {
        hasCancelButton = hasCancel;
    }

    public void show2() {
        buildDialog().show();
    }

    public void setHideInputOnDismiss(boolean hideInputOnDismiss) {
        this.hideInputOnDismiss = hideInputOnDismiss;
    }
}
