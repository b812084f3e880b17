/*
 * Click handler for the dimming mask: a tap outside the suggestions leaves full-screen mode and
 * hides the soft input through the control centre.
 */
package com.lenovo.browser.titlebar;

import android.view.View;

import com.lenovo.browser.center.LeControlCenter;

class LeSuggestView$1 implements View.OnClickListener {
    final LeSuggestView suggestView;
    
    LeSuggestView$1(LeSuggestView v) {
        super();
        suggestView = v;
    }

    @Override
    public void onClick(View v) {
        LeControlCenter.getInstance().backFullScreenAndHideInput();
    }
}
