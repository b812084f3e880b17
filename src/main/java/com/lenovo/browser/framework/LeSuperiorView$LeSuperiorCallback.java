/*
 * Callback pair for LeSuperiorView content: a close notice and key-event handling.
 */
package com.lenovo.browser.framework;

import android.view.KeyEvent;

public interface LeSuperiorView$LeSuperiorCallback {
    void onClose();

    boolean onKeyEvent(KeyEvent keyEvent);
}
