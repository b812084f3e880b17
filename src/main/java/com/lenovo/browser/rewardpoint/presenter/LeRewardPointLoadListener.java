/*
 * Receives the reward-point request result for one presenter. On success it stores the point and,
 * when a view is bound, posts a runnable to the UI thread to show it; on failure it only logs.
 */
package com.lenovo.browser.rewardpoint.presenter;

import android.util.Log;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.rewardpoint.httptask.LeCheckRewardPointHttpTask$RequestListener;
import com.lenovo.browser.rewardpoint.model.LeRewardPoint;

class LeRewardPointLoadListener implements LeCheckRewardPointHttpTask$RequestListener {
    final LeRewardPointPresenter presenter;
    LeRewardPointLoadListener(LeRewardPointPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onRewardPointLoaded(LeRewardPoint p) {
        Log.d("rpdev", "LeCheckRewardPointHttpTask onSuccess()");
        // The loaded point is stored in presenter.point, and shown when a view is bound.
        presenter.point = p;
        // With no view bound nothing is posted; the stored point is shown on the next
        // loadRewardPoint call.
        if (presenter.view != null) {
            LeControlCenter.getInstance().postToUiThread(new LeRewardPointShowRunnable(this, p));
        }
    }

    @Override
    public void onRewardPointFail() {
        Log.d("rpdev", "LeCheckRewardPointHttpTask onFailure()");
    }
}
