/*
 * Handles replies to a finish-task request. Granted credits are added to the presenter's point,
 * task progress produces a toast, and failure is only logged.
 */
package com.lenovo.browser.rewardpoint.presenter;

import android.util.Log;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.rewardpoint.httptask.LeFinishRewardPointTaskHttpTask$RequestListener;

class LeRewardPointTaskFinishListener implements LeFinishRewardPointTaskHttpTask$RequestListener {
    final LeRewardPointPresenter presenter;
    LeRewardPointTaskFinishListener(LeRewardPointPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onCreditsGranted(int credisGranted) {
        Log.d("rpdev", "LeFinishRewardPointTaskHttpTask onSuccess()");
        // This raises both balance and total, but nothing here refreshes the view; the new value
        // appears on the next showRewardPoint.
        presenter.point.addPoints(credisGranted);
    }

    @Override
    public void onTaskProgress(int taskId, int progress) {
        Log.d("rpdev", "LeFinishRewardPointTaskHttpTask onTaskFinished()");
        String message = null;
        // Picks the message by task id; for example, taskId 2 with progress 10 gives the reading
        // message ending in +10. Unknown ids leave message null, so no toast is shown.
        switch (taskId) {
            case 1:
                message = "完成签到任务 积分+" + progress;
                break;

            case 2:
                message = "完成阅读任务 积分+" + progress;
                break;

            case 3:
                message = "完成评论任务 积分+" + progress;
                break;

            case 4:
                message = "完成分享任务 积分+" + progress;
                break;
            default:
                break;
        }
        if (null != message) {
            LeControlCenter.getInstance().toast(message);
        }
    }

    @Override
    public void onFinishFail() {
        Log.d("rpdev", "LeFinishRewardPointTaskHttpTask onFailure()");
    }
}
