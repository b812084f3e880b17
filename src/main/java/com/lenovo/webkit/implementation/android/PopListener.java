/*
 * Answers the web view's popup requests for an AndroidView. Error pages come back as a new
 * ErrorPage. Long clicks on pictures or links push a LeExplorePopmenu onto the parent's popup
 * layer, and both of those methods return false after showing it.
 */
package com.lenovo.webkit.implementation.android;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.lenovo.webkit.utils.SecurityState;
import com.melsaro.webkit.WebView;

public class PopListener implements AWebViewPopupListener {
    private AndroidView mParent;
    private Context mContext;

    public PopListener(AndroidView view) {
        mParent = view;
        mContext = mParent.getContext();
    }

    @Override
    public View onGetErrorPage(Context context, ErrorPageClickListener clicker,
            int errorcode) {
        // The click listener and the error code are not passed on, so every error gets the same
        // page.
        View view = new ErrorPage(context);
        return view;
    }

    @Override
    public void onSecurityStateChange(SecurityState state) {

    }

    @Override
    public boolean showBlankLongClickContextMenu() {
        return false;
    }

    @Override
    public boolean showPicItemLongCilckContextMenu(final String URL, Point loc,
            WebView view) {
        // Resource id 0 makes a single row with the placeholder label; no dismiss action is given.
        mParent.showPopView(new LeExplorePopmenu(mContext,
                new int[] { 0 }, null));
        return false;
    }

    @Override
    public boolean showLinkItemLongClickContextMenu(final String URL,final Point loc) {
        // Two placeholder rows, built the same way as the picture menu.
        mParent.showPopView(new LeExplorePopmenu(mContext, new int[] {
                0, 0 }, null));
        return false;
    }
}
