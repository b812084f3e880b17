/*
 * Callbacks for the point check: one for failure, one carrying the loaded totals.
 */
package com.lenovo.browser.rewardpoint.httptask;

import com.lenovo.browser.rewardpoint.model.LeRewardPoint;

public interface LeCheckRewardPointHttpTask$RequestListener {
    void onRewardPointFail();

    void onRewardPointLoaded(LeRewardPoint rewardPoint);
}
