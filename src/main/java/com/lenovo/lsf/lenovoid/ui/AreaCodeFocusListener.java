/*
 * Switches the background of the activity's accountPswLayout between the focused and plain edit
 * drawables as the watched field gains or loses focus, looking each drawable up by name on every
 * change.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class AreaCodeFocusListener implements View.OnFocusChangeListener {
    final IncludeAreaCodeActivity activity;

    AreaCodeFocusListener(IncludeAreaCodeActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            this.activity.accountPswLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background_focus"));
        }
        else {
            this.activity.accountPswLayout.setBackgroundResource(ResourceUtil.getResourceId(this.activity, "drawable", "edite_background"));
        }
    }
}
