package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.api.ServerUrlProvider;
import com.lenovo.lsf.lenovoid.utility.DeviceUtil;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

import java.net.URLEncoder;
import java.util.HashMap;

public class CountryCodeH5Activity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = "CountryCodeH5Activity";
	WebView webView;
	CountryCodeLoadTask loadTask;
	private ImageView backButton;
	private TextView titleView;
	final WebViewClient webViewClient = new CountryWebViewClient(this);

	// Reads the selected country from the page's h5info callback URL.
	final void handleH5Result(String h5Url) {
		String query = h5Url.substring((getPackageName() + ".h5info://").length());
		try {
			HashMap result = parseQuery(query);
			String countryName = (String) result.get("countryName");
			String areaCode = (String) result.get("areacode");
			// Both keys must be present with non-empty values, since parseQuery drops empty ones;
			// otherwise the error tip is shown and the screen stays open.
			if (countryName != null && areaCode != null) {
				LenovoLogger.logInfo(TAG, "countryName:" + countryName);
				Intent intent = new Intent();
				intent.putExtra("countryName", countryName);
				intent.putExtra("areacode", areaCode);
				setResult(RESULT_OK, intent);
				finish();
				return;
			}
			DialogUtil.showTipDialog(this, null, getStringResource("lenovouser_login_error21"),
					getStringResource("lenovouser_btn_ok"), -1, false, new CountryCodeDialogCallback(this));
		} catch (Exception e) {
			// Any failure while parsing or building the result is only logged, and the screen
			// stays open.
			LenovoLogger.logInfo(TAG, e.toString());
		}
	}
	
	final String buildCountryUrl(String queryVaule)
	{
		String secret = queryVaule;
		try
		{
			// If encoding fails, the catch below leaves secret holding the raw, unencoded value.
			secret = URLEncoder.encode(queryVaule, "utf-8");
		}
		catch (Exception vaule)
		{
			LenovoLogger.logError(TAG, vaule.toString());
		}
		// The result is the base URL plus "wauthen2/sdk/select?" followed by select, lpsust,
		// realm, lang, oversea and packagename, with secret last; oversea is "1" when
		// SdkConfig.isOversea is true, otherwise "0".
		String url = ServerUrlProvider.getBaseUrl(this) + "wauthen2/sdk/select?";
		String oversea = SdkConfig.isOversea(this) ? "1" : "0";
		StringBuffer buffer = new StringBuffer();
		buffer.append(url);
		buffer.append("select");
		buffer.append("=");
		buffer.append("country");
		buffer.append("&");
		buffer.append("lpsust");
		buffer.append("=");
		buffer.append("country");
		buffer.append("&");
		buffer.append("realm");
		buffer.append("=");
		buffer.append("idservice.example");
		buffer.append("&");
		buffer.append("lang");
		buffer.append("=");
		buffer.append(DeviceUtil.getLocale(this));
		buffer.append("&");
		buffer.append("oversea");
		buffer.append("=");
		buffer.append(oversea);
		buffer.append("&");
		buffer.append("packagename");
		buffer.append("=");
		buffer.append(getPackageName());
		buffer.append("&");
		buffer.append("secret");
		buffer.append("=");
		buffer.append(secret);
		String countryUrl = buffer.toString();
		// Only the base part of the address is logged, so the secret parameter is not written to
		// the log.
		LenovoLogger.logError(TAG, "url:" + url);
		return countryUrl;
	}
	
	/**
	 * Splits on "&" and then "=", keeping the first two parts of each pair.
	 * "countryName=X&areacode=Y" gives {countryName=X, areacode=Y}, "a=" is skipped because it
	 * splits into one part, and "a=b=c" yields the value "b". Keys are trimmed but values are not,
	 * and a repeated key keeps its last value.
	 */
	static HashMap parseQuery(String query) {
		HashMap<String, String> parseQuery = new HashMap<String, String>();
		String[] items = query.split("&");
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				String[] key_value = items[i].split("=");
				if (key_value != null && key_value.length > 1) {
					parseQuery.put(key_value[0].trim(), key_value[1]);
				}
			}
		}
		return parseQuery;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == getIdResource("title_back")) {
			this.finish();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(this, "layout", "common_webview"));
		backButton = (ImageView) findViewById(getIdResource("title_back"));
		backButton.setOnClickListener(this);
		webView = (WebView) findViewById(getIdResource("webview"));
        titleView = (TextView) findViewById(getIdResource("tv_item_title"));
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getStringResource("country_area"));
		WebSettings settings = webView.getSettings();
		// JavaScript is switched on for the page, while the settings below switch off saved
		// passwords, file access and local storage.
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		settings.setSavePassword(false); // 设置不保留webview密码
		settings.setAllowFileAccess(false); // 禁止访问文件
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setDomStorageEnabled(false); // 禁用javascript的本地存储API
		settings.setDatabaseEnabled(false); // 禁用数据库存储
		settings.setAppCacheEnabled(false); // 禁用缓存
        webView.setWebChromeClient(new WebChromeClient());
		// The load task is created once per activity instance; onDestroy cancels and clears it.
		if (loadTask == null) {
			loadTask = new CountryCodeLoadTask(this);
			loadTask.execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}


}
