/*
 * Each method closes the hosting activity when the page calls it through the "JsMethodForAndroid"
 * bridge that WebViewActivity.onCreate registers. The username and password variants first show a
 * long toast: the page-supplied username, or a localized success string.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.widget.Toast;

import com.lenovo.lsf.lenovoid.utility.LenovoLog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

class WebViewActivity$JsProcessClass
{
  final WebViewActivity activity;

  private WebViewActivity$JsProcessClass(WebViewActivity activity)
  {
    this.activity = activity;
  }

  WebViewActivity$JsProcessClass(WebViewActivity activity, byte unused)
  {
    this(activity);
  }

  public void finishActivity()
  {
    activity.finish();
  }

  public void finishChangeUn(String username) {
    LenovoLog.debug("WebViewActivity", "HHHHHHHHHHH finishChangeUn: username===" + username);
    Toast.makeText(activity, username, 1).show();
    activity.finish();
  }

  public void finishChangePwd(String password) {
    LenovoLog.debug("WebViewActivity", "HHHHHHHHHHH finishChangePwd");
    // getResourceId looks up the success string by name at runtime, and the password argument is
    // never read.
    Toast.makeText(activity, ResourceUtil.getResourceId(activity, "string", "lenovouser_change_success"), 1).show();
    activity.finish();
  }

  public void finishAndRefreshTgt() {
    activity.finish();
  }
}
