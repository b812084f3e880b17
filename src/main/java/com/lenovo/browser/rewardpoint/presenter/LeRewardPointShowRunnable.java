/*
 * Runs on the UI thread and passes a loaded point to the presenter's view, reaching it through the
 * listener that posted this runnable.
 */
package com.lenovo.browser.rewardpoint.presenter;

import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.rewardpoint.model.LeRewardPoint;

class LeRewardPointShowRunnable extends SafeRunnable {
    final LeRewardPointLoadListener outer;
    final LeRewardPoint point;
    LeRewardPointShowRunnable(LeRewardPointLoadListener outer, LeRewardPoint point) {
        super();
        this.outer = outer;
        this.point = point;
    }

    @Override
    public void runSafely() {
        outer.presenter.view.showRewardPoint(point);
    }
}
