/*
 * Presenter role that asks for point totals and the task list.
 */
package com.lenovo.browser.rewardpoint.contract;

public interface LeRewardPointContract$Presenter {
    void loadRewardPoint();
    void loadTasks();
}
