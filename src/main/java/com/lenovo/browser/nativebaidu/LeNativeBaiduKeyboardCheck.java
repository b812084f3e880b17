package com.lenovo.browser.nativebaidu;

import com.lenovo.browser.core.ui.ViewUtils;

class LeNativeBaiduKeyboardCheck implements Runnable {
    final LeNativeBaiduContentView view;

    LeNativeBaiduKeyboardCheck(LeNativeBaiduContentView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // a large gap below the visible frame is taken as the soft keyboard being shown
        view.getWindowVisibleDisplayFrame(view.visibleFrame);
        // Root height minus the bottom of the visible frame, i.e. the height hidden below the
        // frame. E.g. 1920 - 1100 = 820 px.
        int heightDiff = view.getRootView().getHeight() - (view.visibleFrame.top) - (view.visibleFrame.bottom - view.visibleFrame.top);

        int location[] = new int[2];
        view.getLocationInWindow(location);

        // The keyboard counts as shown only for a gap over 100 dp while this view's top equals the
        // frame top.
        view.keyboardVisible = heightDiff > ViewUtils.dpToPx(view.getContext(), 100) && location[1] == view.visibleFrame.top;
    }
}
