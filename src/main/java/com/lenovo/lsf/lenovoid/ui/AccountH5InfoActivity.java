package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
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

public class AccountH5InfoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	WebView webView;
	H5InfoLoadTask h5InfoTask;
	STInfo stInfo;
	final WebViewClient webViewClient = new H5InfoWebViewClient(this);

	static H5InfoLoadTask clearH5InfoTask(AccountH5InfoActivity activity) {
		activity.h5InfoTask = null;
		return null;
	}

	// Reads the result code from the "<package>.h5info://" callback url
	static void handleRedirect(AccountH5InfoActivity activity, String url) {
		String query = url.substring((activity.getPackageName() + ".h5info://").length());
		try {
			String code = (String) parseQuery(query).get("code");
			if (code != null) {
				LenovoLogger.logDebug("AccountH5InfoActivity", "code:" + code);
				// Matched with contains rather than equality; any other code present leads to the
				// tip dialog.
				if (code.contains("200")) {
					Toast.makeText(activity, activity.getStringResource("string_user_save_info_successful"),
							Toast.LENGTH_SHORT).show();
					activity.finish();
					return;
				}
				DialogUtil.showTipDialog(activity, null, activity.getStringResource("lenovouser_login_error21"),
						activity.getStringResource("lenovouser_btn_ok"), -1, false,
						new H5InfoDialogListener(activity));
				return;
			}
			LenovoLogger.logDebug("AccountH5InfoActivity", "code = null");
		} catch (Exception ex) {
			LenovoLogger.logDebug("AccountH5InfoActivity", ex.toString());
		}
	}

	final String buildH5InfoUrl(String redirectUrl) {
		String full;

		try {
			// If encoding fails, the redirect is appended unencoded.
			redirectUrl = URLEncoder.encode(redirectUrl, "utf-8");
		} catch (Exception ex) {
			LenovoLogger.logError("AccountH5InfoActivity", ex.toString());
		}
		String serverUrl = ServerUrlProvider.getServerUrl(this);
		full = serverUrl + "wauthen2/sdk/select?";


		full = full + "select=" + "accountinfo";
		// stInfo must be set before this call; the token goes in as it is, without URL encoding.
		full = full + "&lpsust=" + stInfo.getSt();

		full = full + "&realm=" + "lenovoid_example.lenovo.com";

		full = full + "&lang=" + DeviceUtil.getLocale(this);

		// Sends 1 for an oversea configuration and 0 otherwise.
		String oversea = "0";
		if(SdkConfig.isOversea(this) == true)
			oversea = "1";
		else
			oversea = "0";

		full = full + "&oversea=" + oversea;

		full = full + "&packagename=" + getPackageName();
		full = full + "&secret=" + redirectUrl;
		// The query carries the session token, so only the endpoint is logged
		LenovoLogger.logError("AccountH5InfoActivity", "url:" + serverUrl + "wauthen2/sdk/select?");
		return full;
	}

	/**
	 * Splits on "&" and then "=": a pair without a value is dropped, only the part before a second
	 * "=" is kept ("a=b=c" gives "b"), keys are trimmed but values are not, and with a repeated
	 * key the last one wins.
	 */
	static HashMap parseQuery(String query) {
		HashMap list = new HashMap();
		String[] tmp_list = query.split("&");
		if(tmp_list != null){
			int i = 0;
			for(; i < tmp_list.length; i++){
				String[] ss = tmp_list[i].split("=");
				if (ss != null && ss.length > 1) {
					list.put(ss[0].trim(), ss[1]);
				}
			}
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == getIdResource("title_back"))
			finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(this,
				"layout", "common_webview"));
		backButton = ((ImageView) findViewById(getIdResource("title_back")));
		backButton.setOnClickListener(this);
		webView = ((WebView) findViewById(getIdResource("webview")));

		// finish() only schedules closing, so the setup and task start below still run.
		boolean bhasAccount = hasAccount();
		if (!bhasAccount) {
			finish();
		}

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// Password saving, file access, DOM storage, database and app cache are all switched off
		// for this page.
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setDomStorageEnabled(false);
		webSettings.setDatabaseEnabled(false);
		webSettings.setAppCacheEnabled(false);

		webView.setWebChromeClient(new WebChromeClient());
		// The guard keeps a single load task per activity instance.
		if (h5InfoTask == null) {
			h5InfoTask = new H5InfoLoadTask(this);
			h5InfoTask.execute(new String[0]);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (h5InfoTask != null) {
			h5InfoTask.cancel(true);
			h5InfoTask = null;
		}

	}

}
