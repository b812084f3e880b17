/*
 * Runs on the UI thread and hands a loaded task list to the presenter's view, reaching it through
 * the listener that posted this runnable.
 */
package com.lenovo.browser.rewardpoint.presenter;

import com.lenovo.browser.core.SafeRunnable;

import java.util.ArrayList;

class LeRewardPointTasksShowRunnable extends SafeRunnable {
    final LeRewardPointTasksLoadListener outer;
    final ArrayList list;
    LeRewardPointTasksShowRunnable(LeRewardPointTasksLoadListener outer, ArrayList list) {
        super();
        this.outer = outer;
        this.list = list;
    }

    @Override
    public void runSafely() {
        outer.presenter.view.showTasks(list);
    }
}
