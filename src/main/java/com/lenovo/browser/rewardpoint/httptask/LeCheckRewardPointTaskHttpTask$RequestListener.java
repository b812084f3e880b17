/*
 * Callbacks for the task-list request: failure, or the loaded raw list.
 */
package com.lenovo.browser.rewardpoint.httptask;

import java.util.ArrayList;

public interface LeCheckRewardPointTaskHttpTask$RequestListener {
    void onTasksFail();

    void onTasksLoaded(ArrayList tasks);
}
