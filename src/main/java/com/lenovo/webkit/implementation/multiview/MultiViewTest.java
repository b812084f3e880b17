/*
 * Holds a static log tag and a static boolean switch that starts off.
 */
package com.lenovo.webkit.implementation.multiview;

public class MultiViewTest {

    public static String LOG_TAG = "MultiView";
    public static boolean sTEST_ENABLE = false;

    public MultiViewTest() {}
}
