/*
 * Decides whether the activity now in the foreground belongs to a fixed allow-list of three
 * activity classes. It asks ApkUtils for the top component and compares that component's class
 * name against the list.
 */
package com.lenovo.browser;

import android.content.ComponentName;
import android.content.Context;

import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.lite.LeExpressActivity;
import com.lenovo.browser.lite.LeLiterRealActivity;

public class ActivityFilter {
    private static final String[] activityNames = new String[]{
            LeMainActivity.class.getName(),
            LeLiterRealActivity.class.getName(),
            LeExpressActivity.class.getName()
    };

    public static boolean isTopActivityAllowed(Context context) {
        ComponentName activity =  ApkUtils.getTopActivity(context);
        // A null component, when no top activity can be determined, counts as not allowed.
        if (activity != null) {
            return isListedActivity(activity.getClassName());
        }
        return false;
    }

    public static boolean isListedActivity(String activityName) {
        for (String name : activityNames) {
            if (name.equals(activityName))
                return true;
        }

        return false;
    }
}
