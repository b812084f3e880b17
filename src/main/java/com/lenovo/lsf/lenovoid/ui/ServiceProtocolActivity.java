/*
 * Shows either the service agreement or the privacy policy in a WebView, with JavaScript and file
 * access turned off. onCreate picks the page type by checking whether a "protocol" extra is
 * present. It sets the matching title and starts a ServiceProtocolLoadTask. buildUrl turns the
 * device locale and the type into the page address, storing language, region, languageParts and
 * url on the activity along the way. onDestroy cancels and clears loadTask.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.api.ServerUrlProvider;
import com.lenovo.lsf.lenovoid.utility.DeviceUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

public class ServiceProtocolActivity extends BaseActivity implements
        View.OnClickListener {

    WebView webView;
    String language;
    String region;
    String url;
    String type; // protocol or privacy
    private ImageView backButton;
    final WebViewClient webViewClient = new ServiceProtocolWebViewClient(this);
    ServiceProtocolLoadTask loadTask;
    String[] languageParts;
    private TextView titleView;

    // Resolves the page address for the current type and locale
    static String buildUrl(ServiceProtocolActivity activity) {
        activity.url = ServerUrlProvider.getServerUrl(activity);
        String locale = DeviceUtil.getLocale(activity.getApplicationContext());
        LenovoLogger.logDebug("ServiceProtocolActivity:language--" + locale);
        activity.languageParts = locale.split("-");
        LenovoLogger.logDebug("ServiceProtocolActivity:split length:" + activity.languageParts.length);
        String[] parts = activity.languageParts;
        if (parts.length > 1) {
            activity.language = parts[0].toLowerCase();
            activity.region = activity.languageParts[1];
            activity.language = activity.language.equals("zh") && activity.region.equals("CN")
                    ? "zh" : activity.language + "-" + activity.region;
            LenovoLogger.logDebug("ServiceProtocolActivity",
                    "ServiceProtocolActivity:city--" + activity.language);
        } else {
            activity.language = "us";
        }
        switch (activity.type) {
        case "protocol":
            activity.url = "https://account.example/staticid/" + activity.language + "/rule.html";
            break;
        case "privacy":
            // Only a non-oversea configuration with language exactly "zh" gets the fixed policy
            // page. Every other case uses the localized privacy.html.
            if (!SdkConfig.isOversea(activity) && activity.language.equals("zh")) {
                activity.url = "https://policy.example/products/c877820f58396ef6.html";
                break;
            }
            activity.url = "https://account.example/staticid/" + activity.language + "/privacy.html";
            break;
        default:
            break;
        }
        LenovoLogger.logError("ServiceProtocolActivity", activity.url);
        return activity.url;
    }

    /**
     * Nulls loadTask and always returns null.
     */
    static ServiceProtocolLoadTask clearLoadTask(ServiceProtocolActivity activity) {
        activity.loadTask = null;
        return null;
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == getIdResource("title_back")) {
            finish();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout",
                "activity_serviceprotocol"));
        Intent intent = getIntent();
        // Any non-null value, even an empty one, selects "protocol", and the value itself is not
        // used. A missing extra selects "privacy".
        type = intent.getStringExtra("protocol");
        if (type == null) {
            type = "privacy";
        } else {
            type = "protocol";
        }
        webView = (WebView) findViewById(ResourceUtil.getResourceIdDirect(
                        this, "id", "webview"));
        backButton = (ImageView) findViewById(getIdResource("title_back"));
        backButton.setOnClickListener(this);
        WebSettings webSettings = webView.getSettings();
        //去掉js，密码，files等
        webSettings.setJavaScriptEnabled(false);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setDomStorageEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setAllowFileAccess(false);
        titleView = (TextView) findViewById(getIdResource("tv_item_title"));

        // Each hash case is confirmed with equals. Only the exact strings "protocol" (index 0) and
        // "privacy" (index 1) set a title, and index -1 leaves the title unchanged.
        String pageType = type;
        int pageIndex = -1;
        switch (pageType.hashCode()) {
        case -314498168:
            if (pageType.equals("privacy")) {
                pageIndex = 1;
                break;
            }
            break;
        case -989163880:
            if (pageType.equals("protocol")) {
                pageIndex = 0;
                break;
            }
            break;
        default:
            break;
        }

        switch (pageIndex) {
        case 0:
            titleView.setText(ResourceUtil.getResourceId(this,"string",
                    "lenovouser_userinfo_registerlegalt"));
            break;
        case 1:
            titleView.setText(ResourceUtil.getResourceId(this,"string",
                    "lenovouser_userinfo_privacy"));
        default:
        }

        // Paints the window background opaque white.
        getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));

        loadTask = new ServiceProtocolLoadTask(this, (byte) 0);
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only a task that is not already cancelled, and clears the field either way.
        if (loadTask != null) {
            if (!loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
            loadTask = null;
        }
    }

}
