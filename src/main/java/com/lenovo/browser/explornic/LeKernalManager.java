/*
 * Static kernel and stable-view hooks: kernalAvailable always returns false, addStableView does
 * nothing, and the measure and layout hooks return false without touching the view.
 */
package com.lenovo.browser.explornic;

import android.view.View;
import android.widget.FrameLayout;

import com.lenovo.browser.LeBasicContainer;

public class LeKernalManager extends LeBasicContainer{

    public static boolean kernalAvailable(){
        return false;
    }

    public static void addStableView(FrameLayout parent) {
    }

    public static boolean measureStableView(View view, int widMetureSpe, int heiMetureSpe) {
            return  false;
    }


    public static boolean layoutStableView(View view, int l, int t) {
            return  false;
    }

}
