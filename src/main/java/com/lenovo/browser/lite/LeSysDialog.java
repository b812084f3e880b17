/*
 * Dialog built with a fixed theme resource that closes itself as soon as its window loses focus.
 */
package com.lenovo.browser.lite;

import android.app.Dialog;
import android.content.Context;

public class LeSysDialog extends Dialog {

    public LeSysDialog(Context context) {
        super(context, 2131492910);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            dismiss();
        }
    }

}
