/*
 * Holds a shared, mutable static list of TableInfo entries, where TableInfo declares no members;
 * the list starts empty.
 */
package com.lenovo.browser.database;

import java.util.ArrayList;

public class LeUserScanDictionary {

    static class TableInfo {
    }

    public static ArrayList<TableInfo> entries = new ArrayList();
}
