/*
 * Callbacks through which a pager reports settled and in-progress page changes.
 */
package com.lenovo.browser.rewardpoint.view;

interface LeRewardPointTaskViewPagerInterface$Tab {
    void onPageSelected(int position);

    void onPageScrolled(int position, float offset);
}
