/*
 * Title bar for the download screen that holds the LeDownloadView passed in and redraws itself
 * when setTitle swaps its text.
 */
package com.lenovo.browser.download.facade;

import android.content.Context;

import com.lenovo.browser.framework.ui.StatusBarView;

class LeDownloadView$LeDownLoadTitle extends StatusBarView {
    final LeDownloadView view;

    public LeDownloadView$LeDownLoadTitle(LeDownloadView view, Context context, String title) {
        super(context, title);
        this.view = view;
    }

    public void setTitle(String title) {
        this.titleText = title;
        this.invalidate();
    }
}
