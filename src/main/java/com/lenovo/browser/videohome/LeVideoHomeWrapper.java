package com.lenovo.browser.videohome;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.window.BaseWindow;
import com.lenovo.browser.window.LeWindowWrapper;
import com.lenovo.browser.window.WindowAction;

/**
 * Wrapper for the video home window: back presses and back navigation are never handled here, so
 * both report false.
 */
public class LeVideoHomeWrapper extends LeWindowWrapper {
    public LeVideoHomeWrapper(BaseWindow window, WindowAction action) {
        super(window, action);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void release() {

    }

    public VideoHomeWindow getVideoHomeWindow(){
        return  (VideoHomeWindow)mWindow;
    }

    /**
     * Sends the window manager straight to home first, then clears the model's cancelable flag only
     * if a model exists and is still set.
     */
    public void switchToHome(boolean animated) {
        LeControlCenter.getInstance().getWindowManager().changeDirectToHome(animated);
        if (getModel() != null && getModel().isCancelable()) {
            getModel().setCancelable(false);
        }
    }
}
