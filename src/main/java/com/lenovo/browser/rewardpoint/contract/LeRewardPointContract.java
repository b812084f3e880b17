/*
 * Empty holder class: the presenter and view interfaces sit beside it.
 */
package com.lenovo.browser.rewardpoint.contract;

public class LeRewardPointContract {
}
