/*
 * Swaps the background of a wrapper layout on the phone-code screen as focus moves, in the same
 * way as on the common login screen. Gaining focus selects the focus drawable and losing it
 * restores the plain one. Each drawable is resolved by name on every change.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class PhoneFocusBackgroundListener implements View.OnFocusChangeListener {
    final PsLoginPhoneCodeActivity activity;
    final RelativeLayout layout;

    PhoneFocusBackgroundListener(PsLoginPhoneCodeActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }
    
    @Override
    public final void onFocusChange(View view, boolean flag) {
        if (flag) {
            layout.setBackgroundResource(ResourceUtil.getResourceId(
            		activity, "drawable", "edite_background_focus"));
        } else {
            layout.setBackgroundResource(ResourceUtil.getResourceId(
            		activity, "drawable", "edite_background"));
        }

    }

}
