/*
 * View role that receives one point total and a raw task list.
 */
package com.lenovo.browser.rewardpoint.contract;

import com.lenovo.browser.rewardpoint.model.LeRewardPoint;

import java.util.ArrayList;

public interface LeRewardPointContract$View {
    void showRewardPoint(LeRewardPoint rewardPoint);
    void showTasks(ArrayList tasks);
}
