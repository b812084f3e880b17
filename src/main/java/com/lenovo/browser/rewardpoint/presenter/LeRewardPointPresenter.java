/*
 * Connects a view to the reward-point HTTP tasks. It keeps the current point and the task list,
 * shows these cached values to the view at once, and starts a request whose listener later updates
 * presenter state or the view. setView must come before loadRewardPoint or loadTasks, because both
 * call the view without a null check. A clicked task type is looked up in the list and sent as a
 * finish request.
 */
package com.lenovo.browser.rewardpoint.presenter;

import com.lenovo.browser.rewardpoint.contract.LeRewardPointContract$Presenter;
import com.lenovo.browser.rewardpoint.contract.LeRewardPointContract$View;
import com.lenovo.browser.rewardpoint.httptask.LeCheckRewardPointHttpTask;
import com.lenovo.browser.rewardpoint.httptask.LeCheckRewardPointTaskHttpTask;
import com.lenovo.browser.rewardpoint.httptask.LeFinishRewardPointTaskHttpTask;
import com.lenovo.browser.rewardpoint.model.LeRewardPoint;
import com.lenovo.browser.rewardpoint.model.LeRewardPointTask;
import com.lenovo.browser.rewardpoint.model.LeRewardPointTaskFactory;

import java.util.ArrayList;

public class LeRewardPointPresenter implements LeRewardPointContract$Presenter {
    /**
     * Package-private so the listeners and runnables in this package can read it; null until
     * setView is called.
     */
    LeRewardPointContract$View view;
    /**
     * Starts at zero. A loaded point replaces it, and granted credits change it in place.
     */
    LeRewardPoint point = new LeRewardPoint(0, 0);
    private ArrayList tasks = LeRewardPointTaskFactory.createDefaultTasks();

    public void setView(LeRewardPointContract$View view) {
        this.view = view;
    }

    /**
     * Linear search by type; returns null when no task matches, and onTaskClicked then sends
     * nothing.
     */
    private LeRewardPointTask findTask(int taskId) {
        for (Object item : tasks) {
            LeRewardPointTask task = (LeRewardPointTask) item;
            if (task.getType() == taskId) {
                return task;
            }
        }
        return null;
    }

    @Override
    public void loadRewardPoint() {
        this.view.showRewardPoint(point);
        checkRewardPointTask();
    }

    private void checkRewardPoint() {
        LeCheckRewardPointHttpTask task = new LeCheckRewardPointHttpTask();
        task.setRequestListener(new LeRewardPointLoadListener(this));
        task.requestRewardPoint();
    }

    private void checkRewardPointTask() {
        LeCheckRewardPointTaskHttpTask task = new LeCheckRewardPointTaskHttpTask();
        task.setRequestListener(new LeRewardPointTasksLoadListener(this));
        task.requestTasks();
    }

    private void finishTask(LeRewardPointTask task) {
        LeFinishRewardPointTaskHttpTask request = new LeFinishRewardPointTaskHttpTask(task);
        request.setRequestListener(new LeRewardPointTaskFinishListener(this));
        request.requestFinishTask();
    }

    @Override
    public void loadTasks() {
        view.showTasks(tasks);
        checkRewardPoint();
    }

    public void onTaskClicked(int type) {
        LeRewardPointTask task = findTask(type);
        if (null != task) {
            finishTask(task);
        }
    }
}
