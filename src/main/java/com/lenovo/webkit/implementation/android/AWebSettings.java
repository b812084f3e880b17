package com.lenovo.webkit.implementation.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.lenovo.webkit.basic.ISetting;
import com.lenovo.webkit.basic.WebSettingManager;
import com.lenovo.webkit.utils.WVLog;

import java.util.ArrayList;

/**
 * The system WebView's counterpart of the Mercury AWebSettings: one shared settings object and the
 * WebViews registered through addObserver. Global setters push a value to every registered view.
 */
@SuppressLint("NewApi")
public class AWebSettings {
	private Context mAppContext;

	private ArrayList<WebView> mObservers;

	private static volatile AWebSettings sInstance;

	private SettingImpl mSettingImpl;

	private AWebSettings(Context context) {
		mAppContext = context.getApplicationContext();
		mObservers = new ArrayList<WebView>();
		mSettingImpl = new SettingImpl();
	}

	public static AWebSettings getInstance(Context context) {
		if (sInstance == null) {
			synchronized (AWebSettings.class) {
				if (sInstance == null) {
					sInstance = new AWebSettings(context);
				}
			}
		}
		return sInstance;
	}

	/**
	 * A text size other than 100 turns text auto-sizing off, as in the Mercury settings.
	 */
	private boolean isForceTextSize() {
		return WebSettingManager.getInstance().getTextSize() != 100;
	}

	/**
	 * Timers are process-wide in the system WebView, so pausing through the first view pauses all.
	 */
	public static void pauseTimer() {
		if (sInstance != null && sInstance.mObservers.size() > 0) {
			sInstance.mObservers.get(0).pauseTimers();
		}
	}

	public static void resumeTimer() {
		if (sInstance != null && sInstance.mObservers.size() > 0) {
			sInstance.mObservers.get(0).resumeTimers();
		}
	}

	public static void releseModule() {
		sInstance = null;
	}

	protected void addObserver(WebView listener) {
		if (listener == null)
			return;
		mObservers.add(listener);
	}

	protected void removeObserver(WebView listener) {
		mObservers.remove(listener);
	}

	public void clearCache() {
		WVLog.d("call clearCache");
		if (mObservers.size() > 0) {
			mObservers.get(mObservers.size() - 1).clearCache(true);
		}
	}

	public void clearPasswords() {
		WVLog.d("call clearPasswords");
		WebViewDatabase db = WebViewDatabase.getInstance(mAppContext);
		db.clearHttpAuthUsernamePassword();
		db.clearFormData();
	}

	public ISetting getSetting() {
		return mSettingImpl;
	}

	public void setSupportMultiWindow(WebView web, boolean support) {
		web.getSettings().setSupportMultipleWindows(support);
	}

	public void setEnableCreateNewWindowByPage(boolean enable) {
		for (WebView wv : mObservers) {
			wv.getSettings().setSupportMultipleWindows(enable);
			wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(enable);
		}
	}

	public void setEnableJavaScript(boolean enable, boolean global) {
		for (WebView wv : mObservers) {
			wv.getSettings().setJavaScriptEnabled(enable);
		}
	}

	public void setEnableTextAutoSizing(boolean enable, boolean global) {
		for (WebView wv : mObservers) {
			setEnableTextAutoSizingInternal(wv.getSettings(), enable, isForceTextSize());
		}
	}

	private void setEnableTextAutoSizingInternal(WebSettings setting, boolean enable, boolean force) {
		if (force) {
			enable = false;
		}
		setting.setLayoutAlgorithm(enable ? WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
				: WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

	public void setImageMode(boolean enable, boolean global) {
		for (WebView wv : mObservers) {
			wv.getSettings().setLoadsImagesAutomatically(enable);
		}
	}

	/**
	 * The system WebView has no night palette of its own; it darkens pages with force-dark.
	 */
	public void setNightModeEnabled(boolean enable, boolean global) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			return;
		}
		for (WebView wv : mObservers) {
			wv.getSettings().setForceDark(enable ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
		}
	}

	/**
	 * The system WebView keeps no private mode per view, so, as in the Mercury settings, the flag
	 * stays with WebSettingManager.
	 */
	public void setPrivateBrowsingEnable(boolean enable, boolean global) {
	}

	public void setTextSize(int textSize, boolean global) {
		for (WebView wv : mObservers) {
			wv.getSettings().setTextZoom(textSize);
		}
	}

	public void setUa(String userAgent, boolean global) {
		for (WebView wv : mObservers) {
			wv.getSettings().setUserAgentString(userAgent);
		}
	}

	/**
	 * Applies the defaults and the user's settings to one new view.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void setupDefaultSettings(WebView webView) {
		WebSettings settings = webView.getSettings();
		WebSettingManager setting = WebSettingManager.getInstance();
		settings.setNeedInitialFocus(false);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setDefaultTextEncodingName("GBK");
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setGeolocationEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

		settings.setLoadsImagesAutomatically(setting.getIsLoadImage());
		settings.setJavaScriptEnabled(setting.getEnableJavaScript());
		settings.setUserAgentString(setting.getUAString(settings.getUserAgentString()));
		settings.setSupportMultipleWindows(false);
		settings.setTextZoom(setting.getTextSize());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			settings.setForceDark(setting.getNightTheme() ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
		}
		setEnableTextAutoSizingInternal(settings, setting.getTextAutoSizing(), isForceTextSize());
	}

	/**
	 * Adapter exposing this instance through ISetting.
	 */
	public class SettingImpl implements ISetting {

		@Override
		public void cleanPassword() {
			AWebSettings.this.clearPasswords();
		}

		@Override
		public void clearCache() {
			AWebSettings.this.clearCache();
		}

		@Override
		public void enableNightTheme(boolean enable) {
			for (WebView wv : mObservers) {
				wv.setBackgroundColor(enable ? 0xFF27272B : Color.WHITE);
			}
			AWebSettings.this.setNightModeEnabled(enable, true);
		}

		@Override
		public void enablePrivateBrowsing(boolean enable) {
			AWebSettings.this.setPrivateBrowsingEnable(enable, true);
		}

		@Override
		public void enableRemoteDebug(boolean enable) {
			WebView.setWebContentsDebuggingEnabled(enable);
		}

		@Override
		public void enableSpdy(boolean enable) {
		}

		@Override
		public void onActivityPause() {
			AWebSettings.pauseTimer();
		}

		@Override
		public void onActivityResume() {
			AWebSettings.resumeTimer();
		}

		@Override
		public void onActivityStart() {
		}

		@Override
		public void onActivityStop() {
		}

		@Override
		public void release() {
			AWebSettings.releseModule();
		}

		@Override
		public void setAcceptCookie(boolean accept) {
			CookieManager.getInstance().setAcceptCookie(accept);
		}

		@Override
		public void setEnableAutoHideTopControl(boolean enable) {
		}

		@Override
		public void setEnableCreateNewWindowByPage(boolean enable) {
			AWebSettings.this.setEnableCreateNewWindowByPage(enable);
		}

		@Override
		public void setEnableTextAutoSizing(boolean enable) {
			AWebSettings.this.setEnableTextAutoSizing(enable, true);
		}

		@Override
		public void setEnabledTextFitColumnToScreen(boolean enable) {
		}

		@Override
		public void setJavaScriptEnabled(boolean enable) {
			AWebSettings.this.setEnableJavaScript(enable, true);
		}

		@Override
		public void setLoadsImagesAutomatically(boolean enable) {
			AWebSettings.this.setImageMode(enable, true);
		}

		@Override
		public void setOverrideWebContentsColorsEnabled(boolean enable, int backgroundColor, int borderColor) {
			AWebSettings.this.setNightModeEnabled(enable, true);
		}

		@Override
		public void setRenderTargetBackgroundColor(int color) {
		}

		@Override
		public void setTextSize(int textSize) {
			AWebSettings.this.setTextSize(textSize, true);
		}

		@Override
		public void setUserAgentString(String ua) {
			AWebSettings.this.setUa(ua, true);
		}

		@Override
		public void setUserInfo(String json) {
		}
	}
}
