/*
 * Swaps the background of a layout on RegistByEmailActivity between a focused and a normal
 * drawable as focus changes.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.View;
import android.view.ViewGroup;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class FocusBackgroundListener implements View.OnFocusChangeListener {
    final RegistByEmailActivity activity;
    final ViewGroup layout;

    FocusBackgroundListener(final RegistByEmailActivity activity, final ViewGroup layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // The layout passed in gets the new background, not the focused view v, so a wrapper can
        // be highlighted around its child.
        if (hasFocus) {
            layout.setBackgroundResource(
                    ResourceUtil.getResourceId(activity, "drawable", "edite_background_focus"));
        } else {
            layout.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "edite_background"));
        }
    }
}
