package com.lenovo.browser;

import android.app.Activity;
import android.content.Context;
import android.view.WindowInsets;

import com.lenovo.browser.core.ui.ViewUtils;

/**
 * The screen's grip: the navigation bar (or gesture handle) along the bottom edge, which the web
 * video's controls keep clear of in landscape.
 */
public class HomeGridListener {
    /** Whether the activity's window shows a navigation bar or gesture handle at the bottom. */
    public static boolean hasGrip(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getSystemWindowInsetBottom() > 0;
    }

    public static int getGripHeight(Context context) {
        return ViewUtils.getNavigationBarHeight(context);
    }
}
