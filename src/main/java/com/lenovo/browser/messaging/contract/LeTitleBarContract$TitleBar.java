/*
 * Title bar surface: it exposes its view and a callback target, and turns the clear action on or
 * off.
 */
package com.lenovo.browser.messaging.contract;

import android.view.View;

public interface LeTitleBarContract$TitleBar {
    void setMessagingView(LeTitleBarContract$MessagingView view);

    void setClearEnabled(boolean enabled);

    View getView();
}
