/*
 * Callbacks for user-facing pieces of the view: long-press menus on blank areas or links, security
 * state changes, and a custom error page whose buttons report back through ErrorPageClickListener.
 */
package com.lenovo.webkit.implementation.mercury;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.lenovo.webkit.utils.SecurityState;

public interface AWebViewPopupListener {

    public boolean showBlankLongClickContextMenu();

    public boolean showLinkItemLongClickContextMenu(String linkUrl, Point point);

    public void onSecurityStateChange(SecurityState state);

    public interface ErrorPageClickListener {
        /**
         * Click types passed to onClick: refresh is 1 and back is 2.
         */
        public static final int CLICK_RFERSH = 1;
        public static final int CLICK_BACK = CLICK_RFERSH + 1;

        public void onClick(int type);
    }

    public View onGetErrorPage(Context context, ErrorPageClickListener listener, int errorCode);
}
