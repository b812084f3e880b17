/*
 * Frame holding one card, so LeCardGroup can show or hide the card through its parent; blocking
 * descendant focus keeps the card itself from taking focus.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class LeCardGroup$WrapperView extends FrameLayout {
    View child;

    LeCardGroup$WrapperView(Context context, View child) {
        super(context);
        this.child = child;
        addView(child);

        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }
}
