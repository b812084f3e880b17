/*
 * Callbacks for finishing a task: failure, credits granted, and credits for a completed task.
 */
package com.lenovo.browser.rewardpoint.httptask;

public interface LeFinishRewardPointTaskHttpTask$RequestListener {
    void onFinishFail();

    void onCreditsGranted(int credits);

    void onTaskProgress(int taskType, int credits);
}
