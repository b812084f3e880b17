/*
 * Empty class with no members; its presenter and view interfaces are separate types.
 */
package com.lenovo.browser.home.left.newslist.contract;

public class LeDataContract {
}
