package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.api.ServerUrlProvider;
import com.lenovo.lsf.lenovoid.utility.DeviceUtil;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

import java.net.URLEncoder;
import java.util.HashMap;

public class SafeQuestionActivity extends BaseActivity
        implements View.OnClickListener {

    private ImageView backButton;
    WebView webView;

    private String currentAccount;
    private boolean isSubuser;
    private String account;
    private String subUname;
    private String verifyCode;
    private String primaryType;
    boolean modify;
    private String select;
    STInfo stInfo;

    final WebViewClient webViewClient =
            new SafeQuestionWebViewClient(this);

    SafeQuestionLoadTask loadTask;

    /**
     * msg is a string resource name, resolved through getStringResource. finishSelf is handed to
     * the dialog callback, which distinguishes errors that close the screen from those that keep
     * it open. The dialog has no title and a single OK button.
     */
    final void
    showMessageDialog(String msg, boolean finishSelf) {
        SafeQuestionDialogCallback callback =
                new SafeQuestionDialogCallback(this, finishSelf);
        DialogUtil.showTipDialog(this,
                null,
                getStringResource(msg),
                getStringResource("lenovouser_btn_ok"),
                -1,
                false,
                callback);
    }

    /**
     * Nulls loadTask so that the check in onCreate can start a new load. It always returns null.
     */
    static SafeQuestionLoadTask clearLoadTask(SafeQuestionActivity activity) {
        activity.loadTask = null;
        return null;
    }

    // Handles the result redirect "<package>.h5info://code=..." sent by the page
    static void handleH5Result(SafeQuestionActivity activity, String url) {
        String query = url.substring((activity.getPackageName() + ".h5info://").length());
        try {
            String code = (String) parseQuery(query).get("code");
            if (code != null) {
                LenovoLogger.logDebug("SafeQuestionActivity", "code:" + code);
                // A substring match, so both "200" and "1200" count as success. The save toast
                // appears only when setting, not when modifying.
                if (code.contains("200")) {
                    if (!activity.modify) {
                        Toast.makeText(activity, activity.getStringResource("common_save_success"),
                                Toast.LENGTH_SHORT).show();
                    }
                    activity.setResult(RESULT_OK);
                    DialogUtil.dismissDialog();
                    activity.finish();
                    return;
                }
                // Code 0140 shows a captcha error and closes the screen. Codes 0123 and 0151 show
                // their message and keep the screen open for another try. Any other code shows a
                // generic error and closes the screen.
                if (code.equals("0140")) {
                    activity.showMessageDialog("string_wrong_captcha", true);
                    return;
                }
                if (code.equals("0123")) {
                    activity.showMessageDialog("error_wrong_answer", false);
                    return;
                }
                if (code.equals("0151")) {
                    activity.showMessageDialog("avatartoo_often", false);
                    return;
                }
                activity.showMessageDialog("lenovouser_login_error21", true);
                return;
            }
            // If no code key is present, the case is only logged and the screen stays as it is.
            LenovoLogger.logDebug("SafeQuestionActivity", "code = null");
        } catch (Exception exception) {
            LenovoLogger.logError("SafeQuestionActivity", exception.toString());
        }
    }

    /**
     * Encodes secret as UTF-8 and falls back to the raw value if encoding throws. Both modes share
     * the parameters select, lpsust, realm, lang, oversea and packagename. Modify mode ends with
     * "&secret=<encoded secret>". Set mode also adds secret, verifycode and primarytype. Example
     * (modify):
     * "<server>wauthen2/sdk/select?select=answer&lpsust=<st>&realm=...&secret=<encoded>".
     */
    final String buildSelectUrl(String secret) {
        try {
            secret = URLEncoder.encode(secret, "utf-8");
        } catch (Exception exception) {
            LenovoLogger.logError("SafeQuestionActivity",
                    exception.toString());
        }

        String url = ServerUrlProvider.getServerUrl(this);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);
        stringBuilder.append("wauthen2/sdk/select?");
        String oversea;
        // The oversea parameter is "1" for an oversea configuration and "0" otherwise.
        if (SdkConfig.isOversea(this)) {
            oversea = "1";
        } else {
            oversea = "0";
        }
        if (modify) {
            stringBuilder.append("select=");
            stringBuilder.append(select);
            stringBuilder.append("&lpsust=");
            stringBuilder.append(stInfo.getSt());
            stringBuilder.append("&realm=");
            stringBuilder.append("idrealm.example");
            stringBuilder.append("&lang=");
            stringBuilder.append(DeviceUtil.getLocale(this));
            stringBuilder.append("&oversea=");
            stringBuilder.append(oversea);
            stringBuilder.append("&packagename=");
            stringBuilder.append(getPackageName());
            stringBuilder.append("&secret=");
        } else {
            stringBuilder.append("select=");
            stringBuilder.append(select);
            stringBuilder.append("&lpsust=");
            stringBuilder.append(stInfo.getSt());
            stringBuilder.append("&realm=");
            stringBuilder.append("idrealm.example");
            stringBuilder.append("&lang=");
            stringBuilder.append(DeviceUtil.getLocale(this));
            stringBuilder.append("&oversea=");
            stringBuilder.append(oversea);
            stringBuilder.append("&packagename=");
            stringBuilder.append(getPackageName());
            stringBuilder.append("&secret=");
            stringBuilder.append(secret);
            stringBuilder.append("&verifycode=");
            stringBuilder.append(verifyCode);
            stringBuilder.append("&primarytype=");
            // the primary type becomes the last value appended
            secret = primaryType;
        }

        // In modify mode this is the encoded secret that completes "&secret=". In set mode it
        // completes "&primarytype=".
        stringBuilder.append(secret);

        String urlString = stringBuilder.toString();
        // Only the base server address is logged. The returned string also carries the token and
        // the secret.
        LenovoLogger.logError("SafeQuestionActivity",
                "url:" + url);

        return urlString;
    }

    /**
     * Splits on "&", then splits each piece on "=". Keys are trimmed and values are not. A piece
     * with no value is dropped, because split discards trailing empty strings, so "code=" is lost.
     * With "a=b=c" only "b" is kept, and when a key repeats the later value wins. Example:
     * "code=0123&x" gives {code=0123}.
     */
    static HashMap parseQuery(String url) {
        HashMap map = new HashMap();
        String prefix = url;
        String[] parts = prefix.split("&");
        if (parts != null) {
            for (int i = 0; i < (parts.length); i++) {
                String[] params =
                        parts[i].split("=");
                if (params != null && params.length > 1) {
                    String key = params[0].trim();
                    String value = params[1];
                    map.put(key, value);
                }

            }
        }

        return map;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == getIdResource("title_back")) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "common_webview"));

        Intent intent = getIntent();
        currentAccount =
                intent.getStringExtra("current_account");

        subUname = intent.getStringExtra("subUname");

        account =
                intent.getStringExtra("account");

        verifyCode =
                intent.getStringExtra("verifyCode");

        isSubuser =
                intent.getBooleanExtra("isSubuser", false);

        //区分是设置密保还是修改密保
        modify = intent.getBooleanExtra("modify", false);
        if (currentAccount == null) {
            finish();
        }

        // The value is sent as primarytype only in set mode, through buildSelectUrl.
        if (isSubuser) {
            primaryType = "0";
            LenovoLogger.logError("SafeQuestionActivity", "辅助账号");
        } else {
            primaryType = "1";
            LenovoLogger.logError("SafeQuestionActivity", "主账号");
        }
        // 要么选择问题select=question，要么选择答案select=answer
        if (modify) {
            select = "answer";
        } else {
            //选择问题
            select = "question";
        }

        //关闭
        backButton =
                (ImageView) findViewById(getIdResource("title_back"));
        backButton.setOnClickListener(this);

        this.webView =
                (WebView) findViewById(getIdResource("webview"));
        if (!hasAccount()) {
            finish();
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setAppCacheEnabled(false);

        // A load starts only if none is already held in loadTask.
        if (loadTask == null) {
            loadTask = new SafeQuestionLoadTask(this);
            loadTask.execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt a running load. The reference is then dropped.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }
}
