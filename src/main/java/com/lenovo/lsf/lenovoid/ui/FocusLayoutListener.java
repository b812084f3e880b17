/*
 * Highlights a RelativeLayout on the second phone registration step while the watched view holds
 * focus. It restores the normal drawable when focus leaves.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class FocusLayoutListener implements View.OnFocusChangeListener {
    final RegistByPhoneActivitySecondStep activity;
    final RelativeLayout layout;

    FocusLayoutListener(final RegistByPhoneActivitySecondStep activity, final RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Drawables are looked up by name through ResourceUtil on every change, and the view v
        // itself is never changed.
        if (hasFocus) {
            layout.setBackgroundResource(
                    ResourceUtil.getResourceId(activity, "drawable", "edite_background_focus"));
        } else {
            layout.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "edite_background"));
        }
    }
}
