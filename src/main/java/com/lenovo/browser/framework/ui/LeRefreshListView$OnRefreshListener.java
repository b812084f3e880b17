/*
 * Callback that the refresh list invokes once a pull-to-refresh is triggered.
 */
package com.lenovo.browser.framework.ui;

public interface LeRefreshListView$OnRefreshListener
{
    public abstract void onRefresh();
}
