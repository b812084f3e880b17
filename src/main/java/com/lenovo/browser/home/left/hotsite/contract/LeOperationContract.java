/*
 * Empty holder class; the presenter and panel-view contracts sit beside it in this package.
 */
package com.lenovo.browser.home.left.hotsite.contract;

public class LeOperationContract {
}
