/*
 * Switches a given RelativeLayout on the login screen between the focused and plain edit drawables
 * as the watched field gains or loses focus, looking each up by name on every change.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class LoginFocusListener implements View.OnFocusChangeListener {
    final PsLoginActivity activity;
    final RelativeLayout l;

    LoginFocusListener(PsLoginActivity activity, RelativeLayout layout) {
        super();
        this.activity = activity;
        this.l = layout;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            this.l.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background_focus"));
        }
        else {
            this.l.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background"));
        }
    }
}
