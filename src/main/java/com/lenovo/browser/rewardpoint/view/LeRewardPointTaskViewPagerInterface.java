/*
 * An empty public class that declares no fields or methods.
 */
package com.lenovo.browser.rewardpoint.view;

public class LeRewardPointTaskViewPagerInterface {
}
