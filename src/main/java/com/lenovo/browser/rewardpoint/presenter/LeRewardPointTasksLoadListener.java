/*
 * Receives the task-list reply for one presenter and, when a view is bound, posts a runnable that
 * shows the list on the UI thread; failure is only logged.
 */
package com.lenovo.browser.rewardpoint.presenter;

import android.util.Log;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.rewardpoint.httptask.LeCheckRewardPointTaskHttpTask$RequestListener;

import java.util.ArrayList;

class LeRewardPointTasksLoadListener implements LeCheckRewardPointTaskHttpTask$RequestListener {
    final LeRewardPointPresenter presenter;
    LeRewardPointTasksLoadListener(LeRewardPointPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onTasksLoaded(ArrayList list) {
        Log.d("rpdev", "LeCheckRewardPointTaskHttpTask onSuccess()");
        // The list is not stored in the presenter, so it is dropped when no view is bound.
        if (presenter.view != null) {
            LeControlCenter.getInstance().postToUiThread(new LeRewardPointTasksShowRunnable(this, list));
        }
    }

    @Override
    public void onTasksFail() {
        Log.d("rpdev", "LeCheckRewardPointTaskHttpTask onFailure()");
    }
}
