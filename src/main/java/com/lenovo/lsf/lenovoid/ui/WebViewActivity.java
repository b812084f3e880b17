/*
 * Hosts a WebView that loads the "url" intent extra and lets the page report back through two
 * JavaScript bridges. When isSdkLogin holds, the bridges fill the activity result through onAgree
 * or returnDenied; otherwise they notify the static authListener, and onBackPressed follows the
 * same split for a cancel. onCreate sets currentAccount and rid before the page loads, because
 * onAgree reads them when saving the granted ticket to SsoStore.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.sso.SsoStore;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuth;
import com.lenovo.lsf.lenovoid.userauth.SsoSingleUserAuth;
import com.lenovo.lsf.lenovoid.utility.LenovoLog;
import com.lenovo.lsf.lenovoid.utility.LoginStateUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;

public class WebViewActivity extends BaseActivity
  implements View.OnClickListener
{
  LinearLayout progressLayout;
  LinearLayout errorLayout;
  ProgressBar progressBar;
  boolean finished = false;

  private TextView errorRefreshView;
  private WebViewClient webViewClient = new WebViewActivityWebClient(this);
  private WebChromeClient webChromeClient = new WebViewActivityChromeClient(this);

  WebView webView;

  Context context;
  static OnAuthenListener authListener;

  // Stores the granted token ("token:...:tgt:ttl") as the activity result and in the SSO store.
  static void onAgree(WebViewActivity activity, String res) {
    LenovoLog.info("WebViewActivity", "OnAgree in  WebViewActivity");
    Intent intent = activity.getIntent();
    LenovoLog.info("WebViewActivity", "OnAgreeSt");
    Time time = new Time();
    time.setToNow();
    // For example, "a:b:c:d" gives authtoken "a", and because there are four parts, saveTgt gets a
    // and b, TgtData gets c and TgtDatattl gets d. A reply without colons becomes the whole token,
    // and nothing is saved.
    String[] parts = res.split(":");
    intent.putExtra("authtoken", parts[0]);

    intent.putExtra("okbSSO", "okbSSO");
    activity.setAccountAuthenticatorResult(intent.getExtras());
    activity.setResult(RESULT_OK, intent);
    if (parts.length == 4) {
      String username;
      // Without a current_account extra, a user app takes the account name from the SSO
      // single-user store, and any other app takes it from the normal single-user store.
      if (activity.currentAccount == null) {
        username = Utility.isUserApp(activity.context) ? SsoSingleUserAuth.getAccountName(activity.context)
          : NormalSingleUserAuth.getCurrentAccountName(activity.context);
      }
      else username = activity.currentAccount;

      SsoStore.init();
      // Times are stored in seconds, so 12345678 ms becomes 12345. One Time value feeds both
      // saveTgt and TgtDatatime, so they record the same instant.
      SsoStore.saveTgt(activity.context, username, activity.rid, 
        parts[0], parts[1], 
        String.valueOf(time.toMillis(false) / 1000L));
      SsoStore.init();
      SsoStore.saveValue(activity.context, "TgtData", parts[2], username);
      SsoStore.init();
      SsoStore.saveValue(activity.context, "TgtDatattl", parts[3], username);
      SsoStore.init();
      SsoStore.saveValue(activity.context, "TgtDatatime", 
        String.valueOf(time.toMillis(false) / 1000L), username);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.context = this;
    setContentView(ResourceUtil.getResourceId(this.context, "layout", "webview"));

    this.progressLayout = 
      ((LinearLayout)findViewById(ResourceUtil.getResourceId(this.context, "id", "progressBar_layout")));

    this.errorLayout = 
      ((LinearLayout)findViewById(ResourceUtil.getResourceId(this.context, "id", "error_layout")));

    this.progressBar = 
      ((ProgressBar)findViewById(ResourceUtil.getResourceId(this.context, "id", "progressBar")));

    this.errorRefreshView = 
      ((TextView)findViewById(ResourceUtil.getResourceId(this.context, "id", "error_refresh")));

    this.errorRefreshView.setOnClickListener(this);

    this.webView = ((WebView)findViewById(ResourceUtil.getResourceId(this.context, "id", 
      "webview")));
    this.webView.setWebViewClient(this.webViewClient);
    this.webView.setWebChromeClient(this.webChromeClient);

    WebSettings settings = this.webView.getSettings();
    // setDisplayZoomControls exists only from API level 11 onward, hence the version check.
    if (Build.VERSION.SDK_INT >= 11)
    {
      settings.setDisplayZoomControls(false);
    }
    settings.setJavaScriptEnabled(true);
    // Both bridges are added after JavaScript is enabled and before loadUrl, so the first page can
    // already call them.
    this.webView.addJavascriptInterface(new WebViewActivity$JsProcessClass(this, (byte) 0), "JsMethodForAndroid");
    this.webView.addJavascriptInterface(new WebViewActivity$LenovoID(this, (byte) 0), "LenovoID");

    Intent intent = getIntent();
    String url = intent.getStringExtra("url");

    // These extras are read only in SDK login mode, the only mode in which the bridge calls
    // onAgree.
    if (LoginStateUtil.isSdkLogin(this.context)) {
      this.currentAccount = getIntent().getStringExtra("current_account");
      this.rid = getIntent().getStringExtra("rid");
    }

    this.webView.loadUrl(url);
  }

  /**
   * The listener is static, so every instance shares it and it stays set until it is replaced.
   */
  public static void setAuthListener(OnAuthenListener listener) {
    authListener = listener;
  }

  String currentAccount;
  String rid;
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Adds one refresh item with group 1 and id 1; onOptionsItemSelected reloads for any item
    // without checking its id.
    menu.add(1, 1, 0, 
      ResourceUtil.getResourceId(this.context, "string", "webview_refresh"));

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    this.webView.reload();
    return super.onOptionsItemSelected(item);
  }

  /**
   * Removes any authtoken from the launch intent, so a cancelled result carries only the error
   * code and the localized message. It does not finish the activity; each caller does that.
   */
  final void returnDenied(String errorCode) {
    LenovoLog.info("WebViewActivity", "OnDeny in  WebViewActivity--" + "code\uff1a" + errorCode);
    Intent intent = getIntent();
    intent.removeExtra("authtoken");
    intent.putExtra("errorCode", errorCode);

    intent.putExtra("errorMessage", getResources().getString(ResourceUtil.getResourceId(this.context, "string", "psauthen_error9")));

    setAccountAuthenticatorResult(intent.getExtras());
    setResult(RESULT_CANCELED, intent);
  }

  @Override
  public void onBackPressed() {
    // A back press is reported as a denial with the fixed code USS-0195, through the result intent
    // in SDK login mode, or else to the listener if one is set.
    if (LoginStateUtil.isSdkLogin(this.context))
      returnDenied("USS-0195");
    else if (authListener != null) {
      authListener.onFinished(false, "USS-0195");
    }
    finish();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public void onClick(View v)
  {
    if (v.getId() == ResourceUtil.getResourceId(this.context, "id", "error_refresh"))
      this.webView.reload();
  }

  @Override
  public final String getTitleText()
  {
    return getResources().getString(ResourceUtil.getResourceId(this.context, "string", "lenovouser_app_name"));
  }
}
