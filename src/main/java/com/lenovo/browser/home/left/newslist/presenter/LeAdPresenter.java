/*
 * Sends ad tracking pings. Each URL in the given array gets its own HTTP task, and the response is
 * ignored. loadAds starts display tasks and reportAdExposure starts click tasks.
 */
package com.lenovo.browser.home.left.newslist.presenter;

import unnamed.LeHttpTask;
import unnamed.NetworkRequest;
import com.lenovo.browser.home.left.newslist.contract.LeAdContract;

public class LeAdPresenter implements LeAdContract.Presenter {
    public LeAdPresenter() {

    }

    /**
     * Both task types accept any response: parseContent returns true whatever the body or success
     * flag.
     */
    class DisplayReportTask extends LeHttpTask {

        public DisplayReportTask(String url) {
            super(url, null, null);
        }

        @Override
        protected boolean parseContent(NetworkRequest task, String response, boolean success, boolean isFullResp) {
            return true;
        }
    }

    class ClickReportTask extends LeHttpTask {

        public ClickReportTask(String url) {
            super(url, null, null);
        }

        @Override
        protected boolean parseContent(NetworkRequest task, String response, boolean success, boolean isFullResp) {
            return true;
        }
    }

    @Override
    public void loadAds(String[] pictrackurl) {
        // A null array sends nothing. Each entry, duplicates included, starts one request.
        if (pictrackurl == null) return;

        for (String url : pictrackurl) {
            new DisplayReportTask(url).start(null, false, null);
        }
    }

    @Override
    public void reportAdExposure(String[] clicktrackurl) {
        if (clicktrackurl == null) return;

        for (String url :clicktrackurl) {
            new ClickReportTask(url).start(null, false, null);
        }
    }
}
