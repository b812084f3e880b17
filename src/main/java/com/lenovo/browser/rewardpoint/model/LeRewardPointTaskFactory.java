/*
 * Builds reward tasks for type ids 1 to 4, each with a fixed label (sign-in, reading, comment,
 * share), two resource ids and progress counts.
 */
package com.lenovo.browser.rewardpoint.model;

import java.util.ArrayList;

public class LeRewardPointTaskFactory {
    public static LeRewardPointTask createTask(int taskId, int complete, int total) {
        LeRewardPointTask task = null;
        // Any id outside 1 to 4 falls to default and returns null, so callers must check the
        // result before use.
        switch (taskId) {
            case 1:
                task = new LeRewardPointTask(taskId, "签到", 2130838092,
                        2130838093, complete, total);
                break;

            case 2:
                task = new LeRewardPointTask(taskId, "阅读", 2130838097,
                        2130838098, complete, total);
                break;

            case 3:
                task = new LeRewardPointTask(taskId, "评论", 2130838085,
                        2130838086, complete, total);
                break;

            case 4:
                task = new LeRewardPointTask(taskId, "分享", 2130838101,
                        2130838102, complete, total);
                break;

            default:
                break;
        }
        return task;
    }
    /**
     * Returns the four tasks in id order, each with complete 0 and total 1, 5, 3 and 1; the list
     * is raw, so readers cast items to LeRewardPointTask, and labels and resource ids must stay in
     * step with createTask.
     */
    public static ArrayList createDefaultTasks() {
        ArrayList list = new ArrayList<LeRewardPointTask>();
        list.add(new LeRewardPointTask(1, "签到", 2130838092,
                2130838093, 0, 1));
        list.add(new LeRewardPointTask(2, "阅读", 2130838097,
                2130838098, 0, 5));
        list.add(new LeRewardPointTask(3, "评论", 2130838085,
                2130838086, 0, 3));
        list.add(new LeRewardPointTask(4, "分享", 2130838101,
                2130838102, 0, 1));
        return list;
    }
}
