/*
 * Swaps the background of the layout that wraps an input field between a focused and an unfocused
 * drawable as focus moves. Both drawables are looked up by name through ResourceUtil on each
 * change.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class InputFocusBackgroundListener implements View.OnFocusChangeListener {

    final PsLoginCommonActivity activity;
    final RelativeLayout layout;

    InputFocusBackgroundListener(PsLoginCommonActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }
    
    @Override
    public final void onFocusChange(View view, boolean flag) {
        // flag is true when the view gains focus and false when it loses it.
        if (flag) {
            layout.setBackgroundResource(ResourceUtil.getResourceId(
            		activity, "drawable", "edite_background_focus"));
        } else {
            layout.setBackgroundResource(ResourceUtil.getResourceId(
            		activity, "drawable", "edite_background"));
        }

    }

}
