/*
 * Debounces layouts: each global layout cancels any pending keyboard check and reposts it 100 ms
 * later, so a burst of layouts runs only one check.
 */
package com.lenovo.browser.nativebaidu;

import android.view.ViewTreeObserver;

class LeNativeBaiduGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final LeNativeBaiduContentView view;

    LeNativeBaiduGlobalLayoutListener(LeNativeBaiduContentView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        view.removeCallbacks(view.keyboardCheck);
        view.postDelayed(view.keyboardCheck, 100);
    }
}
