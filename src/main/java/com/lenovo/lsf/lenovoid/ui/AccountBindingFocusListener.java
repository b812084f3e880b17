/*
 * Swaps the background of one RelativeLayout as a watched field gains or loses focus, giving the
 * box a focused or a plain look. Both drawables are looked up by name through ResourceUtil against
 * the binding activity on every focus change.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class AccountBindingFocusListener implements View.OnFocusChangeListener {
    final AccountBindingActivity activity;
    /**
     * The layout whose background changes; it need not be the view passed to onFocusChange, which
     * is ignored.
     */
    final RelativeLayout l;

    AccountBindingFocusListener(AccountBindingActivity activity, RelativeLayout layout) {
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
