/*
 * Empty class with no members or behavior of its own.
 */
package com.lenovo.browser.home.left.newslist.contract;

public class LeStatisticsContract {
}
