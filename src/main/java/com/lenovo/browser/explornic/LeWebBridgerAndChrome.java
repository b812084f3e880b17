/*
 * Turns web engine callbacks for one LeWebView into browser actions, forwarding page start,
 * progress, title and finish to the LeExploreManager given to setExploreManager. Many callbacks
 * first check LeSafeBox.isEnabled(context) and return a do-nothing default when it is false.
 * Alerts, confirms, media downloads, password saving and long-press menus are shown here, with the
 * numbered LeWebBridgerAndChrome$ classes as their handlers; the long-press URL reaches the menu
 * handler through contextMenuUrl. Traffic totals, videoUrlKeywords and lastInfoUpdateTime are
 * static, so all instances share them.
 */
package com.lenovo.browser.explornic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.LeNetworkManager;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.adterminator.AdTerminator;
import com.lenovo.browser.blacklist.LeBlackListChecker;
import com.lenovo.browser.blacklist.LeBlackListManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LeSafeBox;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.download.facade.LePathProcessor;
import com.lenovo.browser.favorite.LeHistoryManager;
import com.lenovo.browser.fileexplorer.LeFileExplorerManager;
import com.lenovo.browser.fireworks.LeUserExploreManager;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.framework.ui.DialogView;
import com.lenovo.browser.framework.ui.LeFramePopMenu;
import com.lenovo.browser.framework.ui.PopMenuItem;
import com.lenovo.browser.framework.ui.LeLongMessageDialogContent;
import com.lenovo.browser.framework.ui.LeSimpleDialog;
import com.lenovo.browser.location.LocationInfo;
import com.lenovo.browser.location.LeLocationManager;
import com.lenovo.browser.nextagent.LeNextAgentManager;
import com.lenovo.browser.readmode.LeReadModeManager;
import com.lenovo.browser.settinglite.LeTrafficCenterManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.statistics.newfeature.LeNewStatisticsManager;
import com.lenovo.browser.video.LeVideoManager;
import com.lenovo.browser.video.LeVideoManagerLegacy;
import com.lenovo.browser.window.WindowAction;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.LeJsConfirmResult;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeJsResult;
import com.lenovo.webkit.LeSecurityState;
import com.lenovo.webkit.LeUpdateFileValueCallback;
import com.lenovo.webkit.LeWebResourceResponse;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientListener;
import com.lenovo.webkit.LeWebViewController;
import com.lenovo.webkit.LeWebViewLocation;
import com.lenovo.webkit.basic.ModuleJudger;
import com.lenovo.webkit.implementation.mercury.AndroidView;
import com.lenovo.webkit.video.MeVideoManager;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("NewApi")
public class LeWebBridgerAndChrome extends LeExplornicMainBridger {

	/**
	 * The web view's own context, used for the LeSafeBox checks and the password dialog, and by
	 * LeWebBridgerAndChrome$1 to start the media viewer. Window dialogs use getWindowContext
	 * instead.
	 */
	Context context;
	/**
	 * Must be set through setExploreManager before page events arrive, since most callbacks use it
	 * without a null check.
	 */
	LeExploreManager exploreManager;
	private boolean urlOverridden;
	private boolean errorPageShown;
	/**
	 * Time in milliseconds of the last location or info refresh in onPageFinish. Because it is
	 * static, the hourly and per-minute limits apply across all bridges.
	 */
	public static long lastInfoUpdateTime = 0L;
	private LeBlackListChecker blackListChecker;

	private static long trafficBytes = 0L;
	private static long pageStartTraffic = 0L;

	/**
	 * URL substrings that turn off the engine's video player for a navigation, read in
	 * shouldOverrideUrlLoading.
	 */
	public static ArrayList<String> videoUrlKeywords = new ArrayList<String>();

	private final static String primaryIconDir = LeFileManager.getRootPath()
			+ "/historyicon";
	private final static String fallbackIconDir = LeFileManager.getBackupRootPath()
			+ "/historyicon";

	/**
	 * Uses the primary directory unless the root path itself is missing, then switches to the
	 * backup one. The historyicon folder is not checked here; LeWebBridgerAndChrome$4 creates it
	 * when needed.
	 */
	public static String getIconDir() {

		String iconDir = primaryIconDir;
		if (!(new File(LeFileManager.getRootPath() + "/")).exists()) {
			iconDir = fallbackIconDir;
		}

		return iconDir;
	}

	public LeWebBridgerAndChrome(LeWebView webView) {
		super(webView);
		context = webView.getContext();

		urlOverridden = false;
		errorPageShown = false;

		blackListChecker = LeBlackListManager.getInstance()
				.getBlackListChecker();
	}

	public void setExploreManager(LeExploreManager exploreManager) {
		this.exploreManager = exploreManager;
	}

	private final void notifySwitchWebView(LeWebView webView, String url,
			String title) {
		exploreManager.onSwitchWebView(webView, url, title);
	}

	/**
	 * Icons are keyed by URL host, so all pages of one host share a file. A null bitmap is
	 * ignored, and the write runs on a new thread.
	 */
	private void saveIcon(final String url, final Bitmap bitmap) {
		if (bitmap != null) {
			String iconKey = Uri.parse(url).getHost();
			new Thread(new LeWebBridgerAndChrome$4(this, iconKey, bitmap)).start();
		}
	}

	/**
	 * A null URL adds nothing. An empty title is replaced by one StringHelper derives from the
	 * URL.
	 */
	private void addHistory2(final String url, final String title) {
		if (url != null) {
			String titleNew = title;
			// 标题尝试从url获取
			if (ChannelUtils.isEmpty(title)) {
				titleNew = StringHelper.getTitleFromUrl(url);
			}

			LeHistoryManager.getInstance().addHistory(titleNew, url);
		}
	}

	/**
	 * Builds a pop menu from two parallel arrays of item ids and title resources; a null array or
	 * mismatched lengths only log an error. Clicks go to menuClickListener.
	 */
	private void showContextMenu(int[] ids, int[] names, Point point) {
		if (ids != null && names != null && ids.length == names.length) {
			LeFramePopMenu popupMenu = new LeFramePopMenu(exploreManager
					.getExploreWindow().getContext());
			popupMenu.setPopMenuClickListener(menuClickListener);

			int size = ids.length;
			for (int i = 0; i < size; i++) {
				PopMenuItem item = new PopMenuItem(exploreManager
						.getExploreWindow().getContext());
				item.setId(ids[i]);
				item.setTitle(names[i]);
				popupMenu.addItem(item);
			}
			LeControlCenter.getInstance().showPopMenu(popupMenu, null);
		} else {
			Logger.error("argument illegale", new Exception().fillInStackTrace());
		}
	}

	private LeWebBridgerAndChrome$MenuItemClickListener menuClickListener = new LeWebBridgerAndChrome$MenuItemClickListener(
			this);

	@Override
	public LeWebView onCreateWindow(boolean isDialog, String url) {
		LeWebView webView = null;
		if (LeSafeBox.isEnabled(context)) {
			if (isDialog) {
				LeExploreManager exploreManager = LeControlCenter.getInstance()
						.goUrlInNewWindow(url);
				if (exploreManager != null) {
					if (exploreManager.getModel() != null) {
						// handleBackNavigation later closes a dismissable window in which a
						// download starts while there is no back history.
						exploreManager.getModel().setDismissable(true);
					}
				}
			} else {
				LeExploreManager newManager = LeExploreManager.sWindowManager
						.openNewExploreWindow();
				if (newManager != null) {
					webView = newManager.getExploreView();
				}
			}
		}
		return webView;
	};

	@Override
	public void onDidFirstPaint(LeWebView webView) {
		if (webView != null) {
			AdTerminator.getInstance().injectLocalStorage(
					exploreManager.getExploreWindow().getExploreView(),
					webView.getCurrUrl());
		}
	};

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentSize) {

		if (!LeSafeBox.isEnabled(context)) {
			return;
		}

		if (url == null) {
			return;
		}

		// Repeats of one URL within 1500 ms are dropped. With the last accepted call at t=1000, a
		// call at t=2000 is ignored without refreshing the time, so a call at t=2600 goes through.
		long time = System.currentTimeMillis();
		if (TextUtils.equals(lastDownloadUrl, url)) {
			if ((time - lastDownloadTime) < 1500) {
				return;
			}
		}
		lastDownloadTime = time;
		lastDownloadUrl = url;

		if (isMediaUrl(mimetype)) {
			String title = getWindowContext()
					.getString(2131165342);
			String message = getWindowContext().getString(
					2131165457);

			final PopupDialog dialog = new PopupDialog(getWindowContext());

			DialogView frameDialogView = new DialogView(
					getWindowContext());
			frameDialogView.setTitle(title);
			frameDialogView.setMessage(message);
			{
				frameDialogView.setPositiveButtonText(2131165436);
				// The positive button plays the media in another app via LeWebBridgerAndChrome$1,
				// and the negative button downloads it via LeWebBridgerAndChrome$2.
				frameDialogView.getOkButton().setOnClickListener(
						new LeWebBridgerAndChrome$1(this, mimetype, url, dialog));
			}
			{
				frameDialogView.setNegativeButtonText(2131165389);
				frameDialogView.getCancelButton().setOnClickListener(
						new LeWebBridgerAndChrome$2(this, url, userAgent,
								contentDisposition, mimetype, contentSize,
								dialog));
			}
			dialog.setContentView(frameDialogView);
			dialog.showWithAnim();
		} else {
			LeDownloadManager.getInstance().download(url, null, userAgent,
					contentDisposition, mimetype, contentSize, null, true);
		}

		handleBackNavigation(url);
		MeVideoManager.getInstance().relocateMediaPlayer();
	};

	@Override
	public boolean onEditableFocusedNodeChanged() {
		LeControlCenter.getInstance().getRootView().getAssistContainer()
				.onFocusChanged();
		return true;

	};

	@Override
	public boolean onGeolocationPermissionsShowPrompt(String origin,
			final GeolocationPermissions.Callback callback) {
		if (!LeSafeBox.isEnabled(context)) {
			return false;
		}

		if (Build.VERSION.SDK_INT >= 23) {
			LePermissionManager.getInstance().processPermission(5,
					new LeWebBridgerAndChrome$8(this, callback, origin));
		} else {
			LeExploreManager.showGeolocationPermissionsShowPrompt(origin,
					callback);
		}

		return true;
	};

	@Override
	public LeWebResourceResponse shouldInterceptRequest(LeWebView view,
			String url) {
		if (LeSafeBox.isEnabled(context) && view != null) {
			LeWebViewAndChromeClientListener listener = view
					.getExtraListener();
			if (listener != null) {
				return listener.shouldInterceptRequest(view, url);
			}
		}

		return null;
	}

	@Override
	public void onLoadResource(LeWebView view, String url) {

	};

	@Override
	public boolean onInterceptUrlLoading(LeWebView webView, String url) {
		if (!LeSafeBox.isEnabled(context)) {
			return false;
		}

		return LeExploreManager.handleBuildInUrl(webView, url);
	}

	@Override
	public boolean onJsAlert(String url, String message, LeJsResult result) {
		String title = getWindowContext().getString(
				2131166505);
		{
			final PopupDialog dialog = new PopupDialog(getWindowContext());
			LeLongMessageDialogContent contentView = new LeLongMessageDialogContent(
					getWindowContext());
			contentView.setTitle(title);
			contentView.getMessageView().setGravity(Gravity.LEFT);
			contentView.getMessageView().setText(message);
			contentView.setHasCancelButton(false);
			contentView.getOkButton().setOnClickListener(
					new LeWebBridgerAndChrome$6(this, dialog, result));
			contentView.setHasCancelButton(false);
			dialog.setContentView(contentView);
			dialog.show();
		}
		return true;
	};

	@Override
	public boolean onJsConfirm(String url, String message, LeJsConfirmResult result) {
		LeSimpleDialog confirmDialog = new LeSimpleDialog(getWindowContext(),
				message);
		confirmDialog
				.setClickListener(new LeWebBridgerAndChrome$7(this, result));
		confirmDialog.show2();
		return true;
	};

	@Override
	public boolean onJsPrompt(LeWebView webView, String url, String message,
			String defaultValue, LeJsPromptResult result) {

		if (webView != null) {
			LeWebViewAndChromeClientListener listener = webView
					.getExtraListener();
			if (listener != null) {
				if (listener.onJsPrompt(webView, url, message, defaultValue,
						result) == true) {
					result.confirm("");
					return true;
				}
			}
		}

		return LeJsCallbacker.getInstance().mapToWebpageEvent(webView,
				message, result);
	};

	@Override
	public void onOffsetsForFullscreenChanged(float topControlsOffsetY,
			float bottomControlsOffsetY, float contentOffsetY,
			float overlayContentOffsetY) {

		if (LeControlCenter.getInstance().getTitlebarView() != null) {
			LeControlCenter.getInstance().getTitlebarView()
					.setTopControlsOffset(topControlsOffsetY);
		}

	};

	/**
	 * True when the type starts with "video" or "audio", ignoring case (for example "Audio/mpeg").
	 * A null or empty type gives false.
	 */
	private boolean isMediaUrl(String contentType) {

		if (!ChannelUtils.isEmpty(contentType)) {
			if (contentType.toLowerCase().startsWith("video")
					|| contentType.toLowerCase().startsWith("audio")) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void onHideCustomView() {
		if (!ModuleJudger.getInstance().useMercury()) {
			LeVideoManagerLegacy.getInstance().exitFullscreenVideoPlayer();
		}
	};

	@Override
	public void onPageFinish(LeWebView view, final String url) {
		if (!LeSafeBox.isEnabled(context)) {
			return;
		}

		exploreManager.onPageFinish(view, url);

		exploreManager
				.onCallback(view, url,
						LeExploreManager$LoadingProgress.FINISH.progress,
						LeExploreManager$ExploreCallback.ONPAGEFINISH);

		long bytes = trafficBytes - (long) pageStartTraffic;

		if (bytes > 0) {
			String traffic = context.getResources().getString(
					2131166542);
			if (bytes > (1000 * 1000)) {
				traffic = String.format(
						"%.2f MB",
						(float) ((int) (bytes / 1000)) / 1000.f);
			} else if (bytes > 1024) {
				traffic = String.format("%.2f KB",
						(float) ((int) (bytes / 10)) / 100.f);
			} else {
				traffic = String.format("%d bytes", (int) bytes);
			}
		}

		// After this, saveInputUrl ignores later titles for the page unless the flag is set again.
		exploreManager.belongToInputUrl(false);

		AdTerminator.getInstance().injectBottomFixed(view, url);
		LeNextAgentManager.getInstance().startNextAgent(view);
		
		// With lastInfoUpdateTime at t, a finish after t+1h forces a location refresh. One after
		// t+1min but within the hour calls onUpdateWebViewInfo, and one within a minute does
		// nothing. The first finish after start-up, with the field at 0, forces location.
		if (LeWebViewController.getEnableSpdy() == true) {
			Calendar cal = Calendar.getInstance();
			Date now = cal.getTime();
			if (now.getTime() > (lastInfoUpdateTime + 60 * 60 * 1000)) {
				lastInfoUpdateTime = now.getTime();
				LeWebViewLocation.forceLocation();
			} else if (now.getTime() > (lastInfoUpdateTime + 1 * 60 * 1000)) {
				lastInfoUpdateTime = now.getTime();
				onUpdateWebViewInfo();
			}
		}

	};

	@Override
	public void onPageStarted(String url) {
		if (!LeSafeBox.isEnabled(context)) {
			return;
		}

		if (!urlOverridden) {
			pageUrl = url;
		}
		this.errorPageShown = false;
		pageStartTraffic = trafficBytes;
		exploreManager.onPageStarted(url);
		exploreManager.onCallback(exploreManager.getExploreView(), url,
				LeExploreManager$LoadingProgress.START.progress,
				LeExploreManager$ExploreCallback.ONPAGESTART);

		if (exploreManager.getExploreView() != null) {
			AdTerminator.getInstance().injectCookies(
					exploreManager.getExploreWindow().getExploreView(), url);
		}
	};

	@Override
	public boolean onPromptUserToSavePassword(final ValueCallback callback) {
		if (!LeSafeBox.isEnabled(context)) {
			return false;
		}

		LeRememberPasswordDialog rememberPasswordDialog = new LeRememberPasswordDialog(
				context);
		rememberPasswordDialog.setCallback(callback);
		rememberPasswordDialog.showWithAnim();

		return true;
	};

	@Override
	public void onReceivedIcon(LeWebView webView, Bitmap bm) {
		saveIcon(webView.getCurrUrl(), bm);
	};

	@Override
	public void onReceivedTitle(LeWebView view, String title) {
		if (!LeSafeBox.isEnabled(context)) {
			return;
		}

		if (view != null) {
			AdTerminator.getInstance().injectCssBlock(view, view.getCurrUrl());
			AdTerminator.getInstance().injectOnErrorHandler(view);
		}

		exploreManager.onReceivedTitle(view, title);
		exploreManager.onCallback(view, view.getCurrUrl(),
				LeExploreManager$LoadingProgress.AFTERSTART.progress,
				LeExploreManager$ExploreCallback.ONRECIEVETITLE);
		notifySwitchWebView(view, view.getCurrUrl(), title);

		// save to history
		addHistory2(view.getCurrUrl(), title);

		// A search query extracted from the current URL, if any, is recorded as a statistics query
		// word.
		String query = LeUserExploreManager.getInstance().getQueryString(view.getCurrUrl());
		if (query != null) {
			LeNewStatisticsManager.getInstance().gatherQueryWord(query);
		}

		saveInputUrl(title);

		LeReadModeManager.getInstance().onReceivedTitle(title,
				view.getCurrUrl());
	};

	@Override
	public void onSecurityStateChange(LeSecurityState securityState) {
		if (LeSafeBox.isEnabled(context)) {
			exploreManager.onSecurityStateChange(securityState);
		}

	}

	@Override
	public boolean showLinkItemLongClickContextMenu(String url, Point point) {
		if (!LeSafeBox.isEnabled(context)) {
			return false;
		}

		this.contextMenuUrl = url;
		// The ids match MenuItemClickListener cases: 1 new window, 5 background window, 2 copy
		// link, 6 select at the last touch. The names are the parallel string resources.
		int[] ids = new int[] { 1, 5, 2, 6, };
		int[] names = new int[] { 2131165619, 2131165618, 2131165354,
				2131165701, };
		showContextMenu(ids, names, point);
		return true;
	};

	@Override
	public boolean showBlankLongClickContextMenu() {
		return false;
	};

	@Override
	public boolean showPicItemLongCilckContextMenu(String url, Point point) {
		if (!LeSafeBox.isEnabled(context)) {
			return false;
		}

		this.contextMenuUrl = url;

		// Id 4 downloads the image, and 1 opens it in a new window.
		int[] ids = new int[] { 4, 1, };
		int[] names = new int[] { 2131165670, 2131165619, };
		showContextMenu(ids, names, point);
		return true;
	};

	@Override
	public void onProgressChange(LeWebView view, int progress) {
		if (!LeSafeBox.isEnabled(context)) {
			return;
		}

		if (ModuleJudger.getInstance().useMercury()
				|| Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			progress += 1;
		}

		exploreManager.onProgressChanged(null, progress);
		exploreManager.onCallback(view, view.getCurrUrl(), progress,
				LeExploreManager$ExploreCallback.ONPROGRESSCHANGED);
	};

	@Override
	public Uri onSelectLocalFile(final LeUpdateFileValueCallback callback) {
		if (!LeSafeBox.isEnabled(context)) {
			return null;
		}

		LeFileExplorerManager
				.startMe(2, LePathProcessor
						.getFullPathWithoutCategory(),
						new LeWebBridgerAndChrome$5(this, callback));
		return null;
	};

	@Override
	public boolean onShowCustomView(View view, LeIHook customViewCallback) {
		boolean handleByItself = false;
		if (!LeSafeBox.isEnabled(context)) {
			return handleByItself;
		}

		if (!ModuleJudger.getInstance().useMercury()) {
			if (LeVideoManagerLegacy.getInstance().showFullscreenVideoPlayer(
					view, customViewCallback)) {
				handleByItself = true;
			}
		} else {
			if (LeVideoManager.getInstance().showFullscreenVideoPlayer(view,
					customViewCallback)) {
				handleByItself = true;
			}
		}

		return handleByItself;
	};

	@Override
	public void onTraffic(String url, int received, int sent) {
		if (received != 0) {
			trafficBytes += (long) received;
		} else if (sent != 0) {
			trafficBytes += (long) sent;
		}
		LeTrafficCenterManager.getInstance().handleCurrentData(
				(long) (trafficBytes / 1000.0F), received);
	}

	/**
	 * Acts only outside private browsing and while the page counts as reached from a typed URL.
	 * The flag is cleared at once, so only the first title counts, and an empty title is dropped.
	 */
	private void saveInputUrl(final String title) {
		/*
		 * 不处于隐私模式且是在网址输入后的跳转才认为是有效页面
		 */
		if (!LeExploreManager.getPrivateBrowsingEnableSafely()
				&& exploreManager.isBelongToInputUrl()) {
			exploreManager.belongToInputUrl(false);
			if (!ChannelUtils.isEmpty(title)) {
				new LeWebBridgerAndChrome$3(this, title).start();
			}
		}
	}

	private Context getWindowContext() {
		return exploreManager.getWindow().getContext();
	}

	@Override
	public boolean shouldOverrideMultiView(String url) {
		boolean handleByItself = false;

		if (!LeSafeBox.isEnabled(context)) {
			return handleByItself;
		}

		return handleByItself;
	};

	/**
	 * Closes a dismissable window whose web view cannot go back by calling goBack(false, false,
	 * true), returning true only then. A null manager, model or view returns false.
	 */
	private boolean handleBackNavigation(String url) {
		boolean rlt = false;
		if (exploreManager != null) {
			WindowAction m = exploreManager.getModel();
			if (m != null && m.isDismissable()) {
				LeWebView w = exploreManager.getExploreWindow().getExploreView();
				if (w != null && !w.canGoBack()) {
					exploreManager.goBack(false, false, true);
					rlt = true;
				}
			}
		}

		return rlt;
	}

	@Override
	public boolean shouldOverrideUrlLoading(LeWebView view, String url) {
		if (blackListChecker.isBlocked(url)) {
			view.loadUrl("file:///android_res/raw/" + "loaderror.html");
			return true;
		}

		urlOverridden = true;
		boolean handleByItself = false;
		if (!LeSafeBox.isEnabled(context)) {
			return handleByItself;
		}

		Logger.debug(view.getDescript() + " override url:" + url);

		if (LeExploreManager.handleBuildInUrl(view, url)) {
			return true;
		}

		notifySwitchWebView(view, url, view.getCurrTitle());
		exploreManager.onStart(view, url,
				LeExploreManager$ExploreCallback.SHOULDOVERRIDELOADING) ;
		LeStatisticsManager.countPv(url, true);

		if (exploreManager.getExploreView() != null) {
			AdTerminator.getInstance().injectCookies(
					exploreManager.getExploreWindow().getExploreView(), url);
		}

		// For an AndroidView, the video player is disabled when the URL contains any
		// videoUrlKeywords entry and enabled otherwise; with "/live/" listed, ".../live/7" turns
		// it off.
		View androidView = view.asIWebView().asUIComponent().getAndroidView(getWindowContext());
		if (androidView instanceof AndroidView) {
			boolean match = false;
			for (String keyword : videoUrlKeywords) {
				if (url.contains(keyword)) {
					match = true;
					break;
				}
			}

			((AndroidView)androidView).getWebView().getSettings().setVideoPlayerEnabled(!match);
		}

		// Still false here, so only blacklisted and built-in URLs return true.
		return handleByItself;
	}

	@Override
    public View onGetErrorPage(Context ctx, int errorCode) {
		if (ModuleJudger.getInstance().useMercury()) {
			return null;
        }

		if (!LeSafeBox.isEnabled(context)) {
            return null;
        }

		errorPageShown = true;

		LeStatisticsManager.trackEvent("page_error", "error", null, errorCode);
		return new LeErrorPage(ctx);
    }

	@Override
	public void onUpdateWebViewInfo() {
		String scrLoc = "";
		LocationInfo info = LeLocationManager.getInstance().getLocationInfo();

		if (info != null) {
			scrLoc = "lon:" + info.getLongitude() + ";lat:" + info.getLatitude()
					+ ";rad:" + info.getRadius() + ";pro:" + info.getProvince()
					+ ";city:" + info.getCity() + ";dis:" + info.getDistrict()
					+ ";";
		}

		String gtInfo = "gt_ver=" + LeNetworkManager.getVersion();
		gtInfo += "&gt_uid=" + LeNetworkManager.getUid();

		String lPsuedo = DeviceUtils.getImei();

		if (lPsuedo == null || lPsuedo.isEmpty()) {
			lPsuedo = DeviceUtils.getPseudoImei();
		}

		String userInfo = "imei=" + lPsuedo + "&" + gtInfo + "&mercury="
				+ LeWebView.getVersion() + "&loc=" + scrLoc;
		// The one-argument URLEncoder.encode uses the platform default charset and also escapes
		// the inner & and = separators.
		userInfo = URLEncoder.encode(userInfo);
		LeWebViewController.setUserInfo(userInfo);
	}

	@Override
	public boolean shouldInterceptRequest(String url, String mime, int mode, boolean isUrlLoading) {
		return AdTerminator.getInstance().shouldBlockRequest(url, mime, mode, isUrlLoading);
	}

	/**
	 * Set by the long-press menu callbacks, and read, sometimes cleared, by MenuItemClickListener.
	 */
	String contextMenuUrl;
	private String pageUrl;
	/**
	 * Time and URL of the last accepted download, read by the 1500 ms repeat filter in
	 * onDownloadStart.
	 */
	private long lastDownloadTime;
	private String lastDownloadUrl = "";
}
