/*
 * Tells whether an activity class name, or the activity now on top, is one of three fixed browser
 * activities: the main one and two lite ones. isCurrentActivityListed gets the top component from
 * ApkUtils and hands its class name to containsActivity.
 */
package com.lenovo.browser;

import android.content.ComponentName;
import android.content.Context;

import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.lite.LeExpressActivity;
import com.lenovo.browser.lite.LeLiterRealActivity;

public class LeActivities
{
  private static final String[] activityNames = {
    LeMainActivity.class.getName(),
    LeLiterRealActivity.class.getName(),
    LeExpressActivity.class.getName()
  };

  public static boolean isCurrentActivityListed(Context context)
  {
    boolean result = false;
    ComponentName topComponent = ApkUtils.getTopActivity(context);
    // With no top component, the answer stays false.
    if (topComponent != null) {
      result = containsActivity(topComponent.getClassName());
    }
    return result;
  }

  public static boolean containsActivity(String activityName)
  {
    boolean result = false;
    String[] names = activityNames;
    int count = names.length;

    for (int index = 0; index < count; index++)
    {
      String name = names[index];
      // The match is exact and case-sensitive, so a null or differently cased name matches nothing
      // and gives false.
      if (!name.equals(activityName))
        continue;
      result = true;
      break;
    }

    return result;
  }
}
