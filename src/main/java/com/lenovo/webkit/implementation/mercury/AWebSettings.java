/*
 * Keeps one process-wide settings object that holds a list of registered WebView instances and
 * pushes each setting change to every view in that list. New views get their base configuration
 * from setupDefaultSettings, which reads user preferences from WebSettingManager unless the view
 * is flagged as Android-mode. SettingImpl exposes the same operations through the ISetting
 * interface, always passing global=true, so calls through it never reach the UIUtils.noimplement
 * branches. The static timer methods act only once getInstance has created the instance;
 * releseModule clears it, and they stay inert until getInstance is called again.
 */
package com.lenovo.webkit.implementation.mercury;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.lenovo.browser.utils.DisplayUtils;
import com.lenovo.webkit.basic.ISetting;
import com.lenovo.webkit.basic.WebSettingManager;
import com.lenovo.webkit.utils.UIUtils;
import com.lenovo.webkit.utils.WVLog;
import com.melsaro.webkit.CookieManager;
import com.melsaro.webkit.WebSettings;
import com.melsaro.webkit.WebView;
import com.melsaro.webkit.WebViewDatabase;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("NewApi")
public class AWebSettings {
	/**
	 * Application context, so the singleton does not keep whatever Context was passed in (such as
	 * an Activity) reachable.
	 */
	private Context mAppContext;

	/**
	 * Registered views; duplicates are allowed because addObserver does not check membership.
	 */
	private ArrayList<WebView> mObservers;

	private static volatile AWebSettings sInstance;

	private SettingImpl mSettingImpl;

	private AWebSettings(Context context) {
		mAppContext = context.getApplicationContext();
		mObservers = new ArrayList<WebView>();
		mSettingImpl = new SettingImpl();
	}

	/**
	 * Looks the method up by reflection and invokes it with the Class as receiver; for a static
	 * method Java ignores the receiver. Any failure, including a missing method, is swallowed
	 * silently.
	 */
	public static void disablePlatformNotifications() {
		try {
			Class cs = Class.forName("com.melsaro.webkit.WebView");
			Method method = cs.getDeclaredMethod("disablePlatformNotifications");
			method.invoke(cs);
		} catch (Exception e) {

		}
	}

	public static void enablePlatformNotifications() {
		try {
			Class cs = Class.forName("com.melsaro.webkit.WebView");
			Method method = cs.getDeclaredMethod("enablePlatformNotifications");
			method.invoke(cs);
		} catch (Exception e) {

		}
	}

	/**
	 * Double-checked locking on a volatile field, so only one instance is built even under
	 * concurrent first calls. The context argument is used only by the call that creates the
	 * instance; later contexts are ignored.
	 */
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

	protected void syncObserver() {

	}

	/**
	 * A stored text size other than 100 forces text auto-sizing off. Example: with size 120 this
	 * returns true, and setEnableTextAutoSizingInternal picks NARROW_COLUMNS even when auto-sizing
	 * is requested.
	 */
	private boolean isForceTextSize() {
		return WebSettingManager.getInstance().getTextSize() != 100;
	}

	/**
	 * Uses only the first registered view: the loop breaks after one element. With no registered
	 * views, or before getInstance, nothing happens and platform notifications stay as they were.
	 */
	public static void pauseTimer() {
		if (sInstance != null) {
			WebView webView = null;
			for (Iterator<WebView> imterator = sInstance.mObservers.iterator(); imterator
					.hasNext();) {
				webView = imterator.next();
				break;
			}
			if (webView != null) {
				webView.pauseTimers();
				AWebSettings.disablePlatformNotifications();
			}
		}
	}

	/**
	 * Only drops the static reference; code still holding the old instance or its SettingImpl
	 * keeps working on the old observer list, while the next getInstance starts with an empty one.
	 */
	public static void releseModule() {
		sInstance = null;
	}

	/**
	 * Mirrors pauseTimer: acts through the first registered view and needs at least one.
	 */
	public static void resumeTimer() {
		if (sInstance != null && sInstance.mObservers.size() > 0
				&& sInstance.mObservers.get(0) != null) {
			sInstance.mObservers.get(0).resumeTimers();
			enablePlatformNotifications();
		}
	}

	/**
	 * Null is ignored so loops over mObservers never see a null entry.
	 */
	protected void addObserver(WebView listener) {
		if (listener == null)
			return;
		mObservers.add(listener);
	}

	/**
	 * The loop leaves test pointing at the last registered view, and only that view's
	 * clearCache(true) is called; with no views nothing is cleared.
	 */
	public void clearCache() {
		WVLog.d("call clearCache");
		WebView test = null;
		for (Iterator<WebView> imterator = mObservers.iterator(); imterator
				.hasNext();) {
			test = imterator.next();
		}
		if (test != null)
			test.clearCache(true);
	}

	public void clearPasswords() {
		WVLog.d("call clearCache");
		// The database clears run even when no view is registered; only clearPasswords on a view
		// depends on the list, and that uses the last registered view.
		WebViewDatabase db = WebViewDatabase.getInstance(mAppContext);
		db.clearHttpAuthUsernamePassword();
		db.clearFormData();
		WebView test = null;
		for (Iterator<WebView> imterator = mObservers.iterator(); imterator
				.hasNext();) {
			test = imterator.next();
		}
		if (test != null) {
			test.clearPasswords();
		}
	}

	public ISetting getSetting() {
		return mSettingImpl;
	}

	/**
	 * Below API 14 the call returns without changing anything. Otherwise the value passes through
	 * unchanged, e.g. setTextSize(150, true) sets every registered view's text zoom to 150.
	 */
	public void mapTextSizeToZoom(WebView webView, int textZoom) {
		if (Build.VERSION.SDK_INT < 14)
			return;
		webView.getSettings().setTextZoom(textZoom);
	}

	/**
	 * remove(Object) drops only the first equal entry, so a view added twice stays registered
	 * after one removal.
	 */
	protected void removeObserver(WebView listener) {
		if (mObservers.contains(listener)) {
			mObservers.remove(listener);
		}
	}

	public void setEnableAutoHideTopControl(boolean enable, boolean global) {
		if (global) {
			Iterator<WebView> it = mObservers.iterator();
			while (it.hasNext()) {
				WebView wv = it.next();
				// Only the second argument follows enable; the other two stay true.
				if (enable)
					wv.updateTopControlsState(true, true, true);
				else
					wv.updateTopControlsState(true, false, true);
			}

		} else {
			UIUtils.noimplement();
		}
	}

	/**
	 * Applies to every registered view without a global flag, and sets both the multiple-window
	 * and the script-opened-window settings to the same value.
	 */
	public void setEnableCreateNewWindowByPage(boolean enable) {
		Iterator<WebView> it = mObservers.iterator();
		while (it.hasNext()) {
			WebView wv = it.next();
			wv.getSettings().setSupportMultipleWindows(enable);
			wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(enable);
		}
	}

	public void setEnableJavaScript(boolean enable, boolean global) {
		if (global) {
			Iterator<WebView> it = mObservers.iterator();
			while (it.hasNext()) {
				WebView wv = it.next();
				wv.getSettings().setJavaScriptEnabled(enable);
			}
		} else {
			UIUtils.noimplement();
		}
	}

	public void setEnableTextAutoSizing(boolean enable, boolean global) {
		if (global) {
			Iterator<WebView> it = mObservers.iterator();
			while (it.hasNext()) {
				WebView wv = it.next();
				setEnableTextAutoSizingInternal(wv.getSettings(), enable,
						isForceTextSize());
			}
		} else {
			UIUtils.noimplement();
		}
	}

	/**
	 * force wins over enable, so the layout is TEXT_AUTOSIZING only when enable is true and force
	 * is false.
	 */
	private void setEnableTextAutoSizingInternal(WebSettings setting,
			boolean enable, boolean force) {
		if (force) {
			enable = false;
		}
		setting.setLayoutAlgorithm(enable ? WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
				: WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

	public void setImageMode(boolean enable, boolean global) {
		if (global) {
			Iterator<WebView> it = mObservers.iterator();
			while (it.hasNext()) {
				WebView wv = it.next();
				wv.getSettings().setLoadsImagesAutomatically(enable);
			}
		} else {
			UIUtils.noimplement();
		}
	}

	public void setNightModeEnabled(boolean enable, boolean global) {
		if (global) {
			Iterator<WebView> it = mObservers.iterator();
			while (it.hasNext()) {
				WebView wv = it.next();
				wv.getSettings().setNightModeEnabled(enable);
			}
		} else {
			UIUtils.noimplement();
		}
	}

	public void setOverrideWebContentsColorsEnabled(boolean enable, int backgroundColor, int borderColor) {
		WebSettings settings;
		Iterator<WebView> it = mObservers.iterator();
		while (it.hasNext()) {
			WebView wv = it.next();
			settings = wv.getSettings();
			setOverrideWebContentsColorsEnabledInternal(settings, enable, backgroundColor, borderColor);
		}
	}
	
	/**
	 * The one background color fills both the base and the common box background slots. When
	 * disabled, null is passed in place of an override object.
	 */
	public void setOverrideWebContentsColorsEnabledInternal(WebSettings settings, boolean enable, int backgroundColor, int borderColor) {
		if(enable) {
			WebSettings.OverrideColors override = new WebSettings.OverrideColors();
			override.baseBackgroundColor = backgroundColor;
			override.commonBoxBackgroundColor = backgroundColor;
			override.borderColor = borderColor;
			settings.setOverrideWebContentsColorsEnabled(enable, override);
		} else {
			settings.setOverrideWebContentsColorsEnabled(false, null);
		}
		
	}

	public void setPrivateBrowsingEnable(boolean enable, boolean global) {
		if (global) {
			Iterator<WebView> it = mObservers.iterator();
			while (it.hasNext()) {
				WebView wv = it.next();
			}
		} else {
			UIUtils.noimplement();
		}
	}

	public void setRenderTargetBackgroundColor(int color) {
		Iterator<WebView> it = mObservers.iterator();
		while (it.hasNext()) {
			WebView wv = it.next();
			wv.getSettings().setRenderTargetBackgroundColor(color);
		}
	}

	public void setSupportMultiWindow(WebView web, boolean support) {
		web.getSettings().setSupportMultipleWindows(support);
	}

	public void setTextFitColumnToScreenEnabled(boolean enabled) {
	}

	public void setTextSize(int textSize, boolean global) {
		if (global) {
			Iterator<WebView> it = mObservers.iterator();
			while (it.hasNext()) {
				WebView wv = it.next();
				mapTextSizeToZoom(wv, textSize);
			}
		} else {
			UIUtils.noimplement();
		}
	}

	public void setUATem(WebView web, String userAgent) {
		web.getSettings().setUserAgentString(userAgent);
	}

	public void setUa(String userAgent, boolean global) {
		if (global) {
			Iterator<WebView> it = mObservers.iterator();
			while (it.hasNext()) {
				WebView wv = it.next();
				wv.getSettings().setUserAgentString(userAgent);
			}
		} else {
			UIUtils.noimplement();
		}
	}

	/**
	 * Unlike the loop methods, this works on one given view. Order matters for night mode:
	 * setNightModeEnabled walks mObservers, so it reaches mcWebView only if the view was
	 * registered with addObserver before this call, and it also re-applies night mode to every
	 * other registered view.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void setupDefaultSettings(WebView mcWebView, boolean isAndroid) {
		WebSettings settings = mcWebView.getSettings();
		settings.setNeedInitialFocus(false);

		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);

		settings.setAllowWebExecCommandCopyAndCut(true);

		settings.setUseCustomVideoWidget(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			settings.setDisplayZoomControls(false);
		}

		settings.setDefaultTextEncodingName("GBK");
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);

		settings.setGeolocationEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheEnabled(true);

		// getDir creates each private directory if it does not exist yet, so the paths set below
		// are valid on first launch.
		String dir = mAppContext.getDir("databases", Context.MODE_PRIVATE)
				.getPath();
		String geolocationDatabasePath = mAppContext.getDir("geolocation",
				Context.MODE_PRIVATE).getPath();
		String appCachePath = mAppContext.getDir("appcache",
				Context.MODE_PRIVATE).getPath();
		settings.setGeolocationDatabasePath(geolocationDatabasePath);
		settings.setAppCachePath(appCachePath);
		settings.setSaveFormData(true);

		settings.setEnableSelectionDelegate(true);
		WebSettingManager setting = WebSettingManager.getInstance();
		mcWebView.setTopControlHeight(setting.getTopControlHeight());

		CookieManager.getInstance().setAcceptThirdPartyCookies(mcWebView, true);

		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		settings.setEnableVideoForceAutoPlay(true);
		// Applied in both branches, so override colors follow the stored preference even for
		// Android-mode views.
		setOverrideWebContentsColorsEnabledInternal(settings, setting.isEnableOverrideColor(),
				setting.getOverrideBgColor(), setting.getOverrideBorderColor());
		// Only non-Android views take user preferences for images, JavaScript, user agent, text
		// size, night mode and auto-sizing; Android-mode views get fixed values instead.
		if (!isAndroid) {
			settings.setLoadsImagesAutomatically(setting.getIsLoadImage());
			settings.setJavaScriptEnabled(setting.getEnableJavaScript());
			// On a multi-display setup the stored desktop user agent replaces the engine default;
			// otherwise the manager derives a string from the engine's current one.
			if (DisplayUtils.isMultiDisplay(mAppContext)) {
				settings.setUserAgentString(setting.getDesktopUA());
			} else {
				settings.setUserAgentString(setting
						.getUAString(settings.getUserAgentString()));
			}
			settings.setSupportMultipleWindows(false);
			mapTextSizeToZoom(mcWebView, setting.getTextSize());
			if (setting.getNightTheme()) {
				setNightModeEnabled(true, true);
			}
			getSetting().enableSpdy(setting.getEnableSpdy());
			setEnableTextAutoSizingInternal(settings , setting.getTextAutoSizing(),
					isForceTextSize());
		} else { // // 将android ua 去除Mozilla,修改为android ua
			settings.setLoadsImagesAutomatically(true);
			settings.setJavaScriptEnabled(true);
			settings.setUserAgentString(setting.getAndroidUA(settings
					.getUserAgentString()));
			settings.setSupportMultipleWindows(false);
			settings.setNightModeEnabled(false);
		}
	}

	/**
	 * Inner (non-static) class, so each instance forwards to the AWebSettings that created it and
	 * keeps that instance reachable.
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
			// Sets each view's background before switching the page night mode, using the fixed
			// constant when enabled and white when disabled.
			Iterator<WebView> it = mObservers.iterator();
			while (it.hasNext()) {
				WebView wv = it.next();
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
			// Goes through the static methods, which act on the current singleton rather than the
			// enclosing instance, so after release they do nothing until getInstance runs again.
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
			UIUtils.noimplement();
		}

		@Override
		public void setEnableAutoHideTopControl(boolean enable) {
			AWebSettings.this.setEnableAutoHideTopControl(enable, true);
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
			// Passes the negated flag on to setTextFitColumnToScreenEnabled.
			AWebSettings.this.setTextFitColumnToScreenEnabled(!enable);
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
			AWebSettings.this.setOverrideWebContentsColorsEnabled(enable, backgroundColor, borderColor);
		}
		
		@Override
		public void setRenderTargetBackgroundColor(int color) {
			AWebSettings.this.setRenderTargetBackgroundColor(color);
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
