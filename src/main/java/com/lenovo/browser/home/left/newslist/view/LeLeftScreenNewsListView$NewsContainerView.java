/*
 * Lets the news list ask its container whether it is active or visible.
 */
package com.lenovo.browser.home.left.newslist.view;

interface LeLeftScreenNewsListView$NewsContainerView {
    boolean isActive();

    boolean isVisible();
}
