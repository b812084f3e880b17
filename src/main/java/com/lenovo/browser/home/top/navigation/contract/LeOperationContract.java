/*
 * Empty holder class named for the operation contract; it declares no members.
 */
package com.lenovo.browser.home.top.navigation.contract;

public class LeOperationContract {
}
