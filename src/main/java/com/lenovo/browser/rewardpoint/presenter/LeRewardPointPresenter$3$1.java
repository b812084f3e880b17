package com.lenovo.browser.rewardpoint.presenter;

import com.lenovo.browser.core.SafeRunnable;

import java.util.ArrayList;

/**
 * Passes the server task list to the view on the UI thread.
 */
class LeRewardPointPresenter$3$1 extends SafeRunnable {
    final LeRewardPointPresenter$3 outer;
    final ArrayList list;
    LeRewardPointPresenter$3$1(LeRewardPointPresenter$3 outer, ArrayList list) {
        super();
        this.outer = outer;
        this.list = list;
    }

    @Override
    public void runSafely() {
        outer.presenter.view.showTasks(list);
    }
}
