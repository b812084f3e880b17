/*
 * Holds the app's package name, which keeps a fixed default until updatePackageName replaces it
 * with the installed one, and relaunches the app through LeRestartActivity.
 */
package com.lenovo.browser;

import android.content.Context;
import android.text.TextUtils;

public class LeApplicationHelper
{
  public static String packageName = "com.lenovo.browser";

  public static void restartApp()
  {
    LeRestartActivity.restart(LeBasicContainer.sContext);
  }

  public static void updatePackageName(Context context)
  {
    if (context != null)
    {
      String appPackageName = context.getApplicationInfo().packageName;
      // A null context or an empty package name leaves the previous value in place.
      if (!TextUtils.isEmpty(appPackageName))
        packageName = appPackageName;
    }
  }
}
