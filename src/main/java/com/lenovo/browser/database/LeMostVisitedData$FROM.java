/*
 * Lists where a most-visited entry came from. Each constant carries a fixed integer code from 0 to
 * 5, returned by getValue, so it can be stored as a number.
 */
package com.lenovo.browser.database;

public enum LeMostVisitedData$FROM {
    FROM_LEFT_HOT_SITE(0), // 左侧热门站点
    FROM_LEFT_NAVI(1), // 左侧网址
    FROM_MAIN_GRID(2), // 中间网址
    FROM_USER_INPUT(3), // 用户输入
    FROM_HISTORY(4), // 历史记录
    FROM_BOOKMARK(5); // 浏览器书签
    private int value;

    private LeMostVisitedData$FROM(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
