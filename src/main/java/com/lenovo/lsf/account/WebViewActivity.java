/*
 * Shows a web page, whose address comes from the "url" intent extra, in a WebView with a custom
 * title bar, a progress overlay and an error panel. The WebViewClient and the WebChromeClient
 * share the onReceivedError flag. A load error sets it and shows the error panel, and
 * onPageStarted stops new loads while it is set. Once progress passes 60, the chrome client clears
 * the flag and decides whether the web view or the error panel is visible. Pages on the starting
 * url's host get a script object named "JsMethodForAndroid" whose methods close the activity,
 * sometimes after a toast.
 */
package com.lenovo.lsf.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class WebViewActivity extends Activity implements View.OnClickListener {
  private static final String TAG                 = "WebViewActivity";

  private TextView            mTitleText;
  ProgressBar                 mProgressBar;
  LinearLayout                mProgressLayout;
  LinearLayout                mErrorLayout;

  WebView                     mWebView;

  private ImageButton         mTitleBack;
  private TextView            mErrorRefresh;

  private String              url;

  /**
   * Set only by onReceivedError and cleared only in onProgressChanged once progress exceeds 60, so
   * it carries an error from the failing load into the next progress updates.
   */
  boolean                     onReceivedError     = false;

  private WebViewClient       webViewClient       = new WebViewClient() {
                                                    public void onPageFinished(WebView view, String url) {
                                                      Log.d(TAG, "HHHHHHHHHHH onPageFinished : " + url);
                                                      mProgressLayout.setVisibility(View.GONE);
                                                      // Focus moves to the page once loading ends, so keys
                                                      // and input go to the web content rather than the
                                                      // title bar.
                                                      mWebView.requestFocus();
                                                    }

                                                    @Override
                                                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                                      Log.d(TAG, "HHHHHHHHHHH onPageStarted : " + url);
                                                      // While an earlier error is still flagged, the new
                                                      // load is stopped at once and the progress overlay
                                                      // is not shown again.
                                                      if (onReceivedError) {// 发生了connect异常
                                                        view.stopLoading();
                                                      } else {
                                                        mProgressLayout.setVisibility(View.VISIBLE);
                                                      }
                                                    }

                                                    @Override
                                                    public void onReceivedError(WebView view, int errorCode,
                                                      String description, String failingUrl) {
                                                      Log.d(TAG, "HHHHHH onReceivedError : errorCode = " + errorCode);
                                                      Log.d(TAG,
                                                        "HHHHHH onReceivedError : description = " + description);
                                                      Log.d(TAG, "HHHHHH onReceivedError : failingUrl = " + failingUrl);
                                                      // Raising the flag here stops onProgressChanged from
                                                      // bringing the web view back when progress later
                                                      // passes 60.
                                                      onReceivedError = true;
                                                      mErrorLayout.setVisibility(View.VISIBLE);
                                                      mWebView.setVisibility(View.GONE);
                                                    }

                                                    @Override
                                                    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                                      SslError error) {
                                                      Log.d(TAG, "HHHHHHHHHHH onReceivedSslError : " + error);
                                                      // Any SSL error cancels the request, so such a page
                                                      // is never shown.
                                                      handler.cancel();
                                                    }

                                                    @Override
                                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                                      Log.d(TAG, "HHHHHHHHHHH shouldOverrideUrlLoading : url = " + url);
                                                      // The bridge is for the account server's pages alone.
                                                      if (TextUtils.equals(Uri.parse(url).getHost(),
                                                        Uri.parse(WebViewActivity.this.url).getHost())) {
                                                        view.addJavascriptInterface(new JsProcessClass(), "JsMethodForAndroid");
                                                      } else {
                                                        view.removeJavascriptInterface("JsMethodForAndroid");
                                                      }
                                                      // Loading the link here and returning true keeps
                                                      // navigation inside this WebView, after the bridge
                                                      // has been attached or removed for the new host.
                                                      view.loadUrl(url);
                                                      return true;
                                                    }
                                                  };

  private WebChromeClient     webChromeClient     = new WebChromeClient() {
                                                    @Override
                                                    public void onProgressChanged(WebView view, int newProgress) {
                                                      Log.d(TAG, "HHHHHHHHHHH onProgressChanged : newProgress : "
                                                        + newProgress);
                                                      mProgressBar.setProgress(newProgress);
                                                      // At 45 only the bar moves; at 61 a set flag is
                                                      // cleared and the error panel stays, while a clear
                                                      // flag shows the web view and hides the error panel.
                                                      if (newProgress > 60) {
                                                        Log.d(TAG, "HHHHHHHHHHH onProgressChanged : onReceivedError = "
                                                          + onReceivedError);
                                                        if (onReceivedError) {// 连接方面发生异常
                                                          onReceivedError = false;
                                                          mWebView.setVisibility(View.GONE);
                                                          mErrorLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                          mWebView.setVisibility(View.VISIBLE);
                                                          mErrorLayout.setVisibility(View.GONE);
                                                        }
                                                      }
                                                    }
                                                  };

  /**
   * Each view is found through an id that PsLoginActivity.getIdentifier looks up from a type and a
   * name. The method then wires the click targets, enables JavaScript, attaches the bridge for the
   * first page and starts loading url. It needs url set first.
   */
  private void initViews() {
    mTitleBack = (ImageButton) findViewById(PsLoginActivity.getIdentifier(this, "id", "title_back"));
    mTitleBack.setOnClickListener(this);
    mTitleText = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "title_text"));
    mTitleText.setOnClickListener(this);
    mProgressLayout = (LinearLayout) findViewById(PsLoginActivity.getIdentifier(this, "id",
        "progressBar_layout"));

    mErrorLayout = (LinearLayout) findViewById(PsLoginActivity.getIdentifier(this, "id", "error_layout"));
    mProgressBar = (ProgressBar) findViewById(PsLoginActivity.getIdentifier(this, "id", "progressBar"));
    mErrorRefresh = (TextView) findViewById(PsLoginActivity.getIdentifier(this, "id", "error_refresh"));
    mErrorRefresh.setOnClickListener(this);
    mWebView = (WebView) findViewById(PsLoginActivity.getIdentifier(this, "id", "webview"));
    mWebView.setWebViewClient(webViewClient);
    mWebView.setWebChromeClient(webChromeClient);
    mWebView.getSettings().setJavaScriptEnabled(true);
    // The first page gets the bridge directly, because shouldOverrideUrlLoading only runs for
    // later link clicks.
    mWebView.addJavascriptInterface(new JsProcessClass(), "JsMethodForAndroid");
    mWebView.loadUrl(url);
  }

  @Override
  public void onBackPressed() {
    // Back steps through the WebView history first; the activity closes only when there is no
    // earlier page.
    if (mWebView != null && mWebView.canGoBack()) {// WebView的back键优先处理
      mWebView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onClick(View v) {
    // The ids come from runtime lookups rather than constants, so they are matched with if/else
    // instead of a switch.
    int id = v.getId();

    if (id == PsLoginActivity.getIdentifier(this, "id", "error_refresh")) {
      // Retries after a failed load from the refresh text on the error panel.
      mWebView.reload();
    } else if (id == PsLoginActivity.getIdentifier(this, "id", "title_back")
        || id == PsLoginActivity.getIdentifier(this, "id", "title_text")) {
      // Title arrow and title text both behave like the Back key, so they also walk web history
      // before closing.
      onBackPressed();
    }

  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The custom title must be requested before setContentView, and its layout can only be set
    // after the content view exists.
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    setContentView(PsLoginActivity.getIdentifier(this, "layout", "webview"));
    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
        PsLoginActivity.getIdentifier(this, "layout", "title"));

    // getStringExtra gives null when the caller passed no "url" extra.
    url = getIntent().getStringExtra("url");

    initViews();

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Adds a single item, in group 1 with id 1, whose text comes from the "webview_refresh"
    // string.
    menu.add(1, 1, 0, PsLoginActivity.getIdentifier(this, "string", "webview_refresh"));
    return true;
  }

  protected void onDestroy() {
    // The WebView is destroyed before the activity's own teardown, and the field is cleared so
    // later back handling sees null.
    mWebView.destroy();
    mWebView = null;
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The item is not checked, so every menu item reloads the page.
    mWebView.reload();
    return super.onOptionsItemSelected(item);
  }

  /**
   * Page script calls these methods through the "JsMethodForAndroid" name, and each one ends the
   * activity with finish().
   */
  class JsProcessClass {
    public void finishActivity() {
      finish();
    }
    /**
     * 由网页调用，表明tgt已刷新
     */
    public void finishAndRefreshTgt() {
      finish();
    }

    /**
     * 由网页调用, 表明密码已被修改
     * 
     * @param newPwd
     *          新密码
     */
    public void finishChangePwd(String newPwd) {
      Log.d(TAG, "HHHHHHHHHHH finishChangePwd");
      // The toast text comes from the "lenovouser_change_success" string resource, shown for the
      // long duration before closing.
      Toast.makeText(WebViewActivity.this,
          PsLoginActivity.getIdentifier(WebViewActivity.this, "string", "lenovouser_change_success"), Toast.LENGTH_LONG)
          .show();
      finish();
    }

    /**
     * 由网页调用, 表明用户名已被修改
     * 
     * @param newName
     *          新用户名
     */
    public void finishChangeUn(String newName) {
      Log.d(TAG, "HHHHHHHHHHH finishChangeUn: username===" + newName);
      // The name passed by the page is shown as the toast text exactly as received.
      Toast.makeText(WebViewActivity.this, newName, Toast.LENGTH_LONG).show();
      finish();
    }

  }
}
