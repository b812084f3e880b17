package com.lenovo.browser.rewardpoint.presenter;

import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.rewardpoint.model.LeRewardPoint;

/**
 * Runs on the UI thread so the view is updated on the thread that owns it.
 */
class LeRewardPointPresenter$2$1 extends SafeRunnable {
    final LeRewardPointPresenter$2 outer;
    final LeRewardPoint point;
    LeRewardPointPresenter$2$1(LeRewardPointPresenter$2 outer, LeRewardPoint point) {
        super();
        this.outer = outer;
        this.point = point;
    }

    @Override
    public void runSafely() {
        // The view is read here, not when posted, so it must still be set when this runs.
        outer.presenter.view.showRewardPoint(point);
    }
}
