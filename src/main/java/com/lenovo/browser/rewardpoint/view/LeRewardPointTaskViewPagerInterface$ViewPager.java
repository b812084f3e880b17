/*
 * Lets a tab row ask its pager to move to a page index.
 */
package com.lenovo.browser.rewardpoint.view;

interface LeRewardPointTaskViewPagerInterface$ViewPager {
    void selectPage(int position);
}
