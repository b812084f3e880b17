package com.lenovo.lsf.lenovoid.utility;

/**
 * Told what the user did with a dialog that DialogUtil shows: the positive button (onConfirm),
 * the negative button or a cancel (onDismiss), the single button of a message (onCancel), the
 * back key (onBackKey; the dialog closes by itself).
 */
public interface DialogCallback {
    void onConfirm();

    void onCancel();

    void onDismiss();

    default void onBackKey() {
    }
}
