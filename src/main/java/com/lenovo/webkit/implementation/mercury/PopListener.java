/*
 * Popup listener for the web view owned by AndroidView. Error pages are always a new ErrorPage,
 * whatever the error ID. A link long-press shows a LeExplorePopmenu through the parent.
 * Security-state changes and blank long-presses do nothing beyond returning.
 */
package com.lenovo.webkit.implementation.mercury;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.lenovo.webkit.utils.SecurityState;

public class PopListener implements AWebViewPopupListener {
    private AndroidView mParent;
    private Context mContext;

    public PopListener(AndroidView view) {
        mParent = view;
        mContext = mParent.getContext();
    }

    @Override
    public View onGetErrorPage(Context context, ErrorPageClickListener listener, int errorID) {
        return new ErrorPage(context);
    }

    @Override
    public void onSecurityStateChange(SecurityState securityState) {

    }

    @Override
    public boolean showBlankLongClickContextMenu() {
        return false;
    }

    @Override
    public boolean showLinkItemLongClickContextMenu(String url, Point point) {
        // The menu is shown at position {0,0}, and false is still returned after showing it.
        mParent.showPopView(new LeExplorePopmenu(mContext, new int[]{0, 0}, null));
        return false;
    }
}
