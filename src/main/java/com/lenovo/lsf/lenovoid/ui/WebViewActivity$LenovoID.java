/*
 * Registered as the "LenovoID" JavaScript bridge, it offers the same close-and-toast callbacks as
 * the other bridge, plus history clearing and the authorization callback. getUSTbyUserAuthorize
 * parses the page's reply and routes it one of two ways depending on LoginStateUtil.isSdkLogin. In
 * SDK login mode it goes into the activity's account-authenticator result through onAgree or
 * returnDenied; otherwise it goes to the static listener set through setAuthListener. Both ways
 * end by finishing the activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.widget.Toast;

import com.lenovo.lsf.lenovoid.parser.TgtResponseParser;
import com.lenovo.lsf.lenovoid.utility.LenovoLog;
import com.lenovo.lsf.lenovoid.utility.LoginStateUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.io.StringReader;

class WebViewActivity$LenovoID
{
  final WebViewActivity activity;

  private WebViewActivity$LenovoID(WebViewActivity activity)
  {
    this.activity = activity;
  }

  WebViewActivity$LenovoID(WebViewActivity activity, byte unused)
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
    Toast.makeText(activity, ResourceUtil.getResourceId(activity, "string", "lenovouser_change_success"), 1).show();
    activity.finish();
  }

  public void finishAndRefreshTgt() {
    activity.finish();
  }

  public void clearHistory() {
    LenovoLog.info("WebViewActivity", "clearHistory");
    activity.webView.clearHistory();
  }

  /**
   * A grant needs a return_code of "1", ignoring case; any other value, null included, takes the
   * denial branch.
   */
  public void getUSTbyUserAuthorize(String return_code, String ret)
  {
    StringReader re = new StringReader(ret);

    if ("1".equalsIgnoreCase(return_code)) {
      String res = TgtResponseParser.parseAuthorized(re);
      if (LoginStateUtil.isSdkLogin(activity.context)) {
        WebViewActivity.onAgree(activity, res);
      } else {
        // This branch calls the static listener without a null check, so setAuthListener must
        // already have been called.
        WebViewActivity.authListener.onFinished(true, res);
      }
      activity.finish();
    } else {
      String res = TgtResponseParser.parseDenied(re);
      if (LoginStateUtil.isSdkLogin(activity.context))
        activity.returnDenied(res);
      else {
        WebViewActivity.authListener.onFinished(false, res);
        LenovoLog.info("WebViewActivity", "permissionRes:" + res);
      }
      activity.finish();
    }
  }
}
