/*
 * Declares no members; the ad view and presenter interfaces carry its name as a prefix.
 */
package com.lenovo.browser.home.left.ad.contract;

public class LeOperationContract {
}
