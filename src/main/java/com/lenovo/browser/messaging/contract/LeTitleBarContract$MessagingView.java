/*
 * Callbacks a title bar sends when its clear action or its title is tapped.
 */
package com.lenovo.browser.messaging.contract;

public interface LeTitleBarContract$MessagingView {
    void onClearClicked();

    void onTitleClicked();
}
