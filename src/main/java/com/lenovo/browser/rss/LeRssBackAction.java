/*
 * Back action installed on the RSS title bar. When SafeRunnable invokes runSafely, it calls
 * backFullScreen on the shared LeControlCenter.
 */
package com.lenovo.browser.rss;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;

class LeRssBackAction extends SafeRunnable {
    final LeRssView rssView;

    LeRssBackAction(LeRssView rssView) {
        this.rssView = rssView;
    }

    @Override
    public void runSafely() {
        LeControlCenter.getInstance().backFullScreen();
    }
}
