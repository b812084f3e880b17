/*
 * Hosts a web view inside a ViewGroup together with a pop layer and a small scroll block, and
 * forwards most page operations (loading, history, JavaScript, settings, listeners) straight to
 * the AWebView it creates. Back navigation goes through the pop layer first: goBack and canGoBack
 * treat a shown pop view as a back step before the web history. Touches pass through a gesture
 * detector, and fast vertical flings mark the scroll block as shown. The block is later faded out
 * by a delayed message on a main-thread handler. Layout places the web view and pop layer at the
 * origin and pins the block to the top-right corner.
 */
package com.lenovo.webkit.implementation.mercury;

import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.ValueCallback;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.webkit.basic.IEventClient;
import com.lenovo.webkit.basic.IWebView;
import com.lenovo.webkit.utils.MeUI;
import com.lenovo.webkit.utils.UIUtils;
import com.lenovo.webkit.utils.URIUtil;
import com.lenovo.webkit.video.MeVideoManager;
import com.melsaro.webkit.WebSettings;
import com.melsaro.webkit.WebView;

// 主要实现类
@SuppressWarnings("unused")
public class AndroidView extends ViewGroup {
	private static final boolean DEBUG = true;
	public static final String WEBARCHIVE_SUBFIX = ".webarchivexml";
	// 会话之间共用
	private static boolean sInit;
	private PopLayout mPopLayout;
	private IWebView mIWebView; // 包装类
	private AWebView mLeWebView;
	public static TestMercuryEventListener mTestListener;

	private GestureDetector mGestureDetector;
	private float currVelocity;
	private static final boolean ENABLE_SCROLL_BLOCK = true;
	/**
	 * Set by the gesture listener on a qualifying fling and cleared by resetScrollBlockFlingShow;
	 * read through isScrollBlockFlingShow.
	 */
	private boolean isShowedScrollBlock = false;
	/**
	 * Values returned by getTouchMode.
	 */
	private static final int TOUCH_MODE_CAN_NOT_DRAG = 7;
	private static final int TOUCH_MODE_CAN_DRAG = 3;

	private ScrollBlock mScrollBlock;
	/**
	 * Scroll block size and insets in dp; the constructor converts them to pixels in the matching
	 * m-prefixed fields.
	 */
	private static final int SCROLLBLOCK_HEIGHT = 35;
	private static final int SCROLLBLOCK_WIDTH = 24;

	private static final int SCROLLBLOCK_RIGHT_PADDING = 4;
	private static final int SCROLLBLOCK_TOP_PADDING = 2;
	private static final int SCROLLBLOCK_BOTTOM_PADDING = 4;

	private int mScrollBlockWidth;
	private int mScrollBlockHeight;

	private int mScrollBlockRightPadding;
	private int mScrollBlockTopPadding;
	private int mScrollBlockBottomPadding;
	/**
	 * Static, so it is shared by all instances: set when a fade-out is scheduled, cleared when the
	 * fade ends, and checked by stopBlockDismissAnimation before it does any work.
	 */
	private static boolean isPlayingAnimation = false;
	/**
	 * Message code for the delayed fade-out posted by dismissScrollBlockWithAnimation.
	 */
	private static final int DISMISS_ANIMATION_PLAY = 2001;
	private AlphaAnimation alphaAnimation;

	public AndroidView(Context ctx, IWebView iwv, IEventClient client,
			boolean isPrivateWebview) {
		super(ctx);

		// external
		mIWebView = iwv;

		// internal
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// Children are added in the order web view, pop layer, scroll block. With the default
		// drawing order the block draws above the pop layer, which draws above the page.
		mLeWebView = new AWebView(ctx, null, null, null, true, null, this,
				isPrivateWebview);
		addView(mLeWebView.asView(), params);// 第一次设置

		mPopLayout = new PopLayout(ctx, this);
		addView(mPopLayout);

		mScrollBlock = new ScrollBlock(ctx, this);
		addView(mScrollBlock);

		mGestureDetector = new GestureDetector(ctx, new MyGestureDetector());

		// Pixel sizes are computed once here from the dp constants and reused by onMeasure and
		// onLayout.
		mScrollBlockWidth = ViewUtils.dpToPx(getContext(), SCROLLBLOCK_WIDTH);
		mScrollBlockHeight = ViewUtils
				.dpToPx(getContext(), SCROLLBLOCK_HEIGHT);

		mScrollBlockRightPadding = ViewUtils.dpToPx(getContext(),
				SCROLLBLOCK_RIGHT_PADDING);
		mScrollBlockTopPadding = ViewUtils.dpToPx(getContext(),
				SCROLLBLOCK_TOP_PADDING);
		mScrollBlockBottomPadding = ViewUtils.dpToPx(getContext(),
				SCROLLBLOCK_BOTTOM_PADDING);

		// The handler must exist before any dismissScrollBlockWithAnimation call, because that
		// method schedules nothing while it is null.
		initHandler();

		// static
		if (client != null) {
			buildListener(client);
			// onUpdateWebViewInfo fires only for the first instance built in the process. sInit is
			// set below even without a client, so if the first instance had none, no later
			// instance calls it.
			if (!sInit) {
				client.onUpdateWebViewInfo();
			}
		}
		sInit = true;
	}

	private void initHandler() {
		// Bound to the main looper, so the fade always starts on the UI thread, whichever thread
		// posted the message.
		mHandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case DISMISS_ANIMATION_PLAY:
					// Each message builds a new 300 ms fade from fully visible to invisible and
					// keeps it in alphaAnimation so stopBlockDismissAnimation can cancel it.
					alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
					alphaAnimation.setDuration(300);
					alphaAnimation
							.setInterpolator(new AccelerateDecelerateInterpolator());
					alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// Same end state as resetScrollBlockStatus: the fling flag is cleared,
							// the block is hidden and the web view gets its own scrollbars back.
							resetScrollBlockFlingShow();
							showScrollBlock(false);
							mLeWebView.setCanHaveScrollbars(true);
							mLeWebView.asView().requestLayout();
							Log.i("ls", "liusa test move offset scrollbar hide");
							isPlayingAnimation = false;
						}
					});
					mScrollBlock.startAnimation(alphaAnimation);
					break;
				}
			}
		};
	}

	private Handler mHandler;

	public static void releseModule() {
		AWebView.releseModule();
	}

	private void setChromeListener(AWebChromeClientListener l) {
		mLeWebView.setChromeListener(l);
	}

	public static void setTestEventListener(TestMercuryEventListener l) {
		mTestListener = l;
	}

	private void setViewClientListener(AWebViewClientListener l) {
		mLeWebView.setViewClientListener(l);
	}

	public void addJSInterface(Object jsObject, String interfaceName) {
		mLeWebView.addJavascriptInterface(jsObject, interfaceName);
	}

	public void advanceEditableFocus() {
		mLeWebView.advanceEditableFocus();
	}

	public void backEditableFocus() {
		mLeWebView.backEditableFocus();
	}

	public void buildListener(IEventClient client) {
		if (client != null) {
			AEventClientHub listenerHub = new AEventClientHub(client);
			// One hub object serves as chrome, view-client, download and popup listener, so all
			// four callback streams reach the same client.
			setListener(listenerHub, listenerHub, listenerHub, listenerHub);
		}
	}

	public void canAdvanceEditableFocus(ValueCallback<Boolean> resultCallback) {
		mLeWebView.canAdvanceEditableFocus(resultCallback);
	}

	public void canBackEditableFocus(ValueCallback<Boolean> resultCallback) {
		mLeWebView.canBackEditableFocus(resultCallback);
	}

	public boolean canGoBack() {
		boolean hasBack = mLeWebView.canGoBack();
		// With no web history to go back to, every pop view is dropped. Otherwise a shown pop view
		// alone makes back possible.
		if (!hasBack) {
			mPopLayout.removeAllPoped();
		}
		return mPopLayout.sthPoped() ? true : hasBack;
	}

	public boolean canGoForward() {
		return mLeWebView.canGoForward();
	}

	public void clearHistory() {
		UIUtils.noimplement();
	}

	public Object copyBackForwardList() {
		return mLeWebView != null ? mLeWebView.copyBackForwardList() : null;
	}

	public void destroy() {
		mLeWebView.destroy();
	}

	public boolean dismissPopView(View v) {
		return mPopLayout.dismissView(v);
	}

	public boolean dismissScrollBlock() {
		return mScrollBlock.dismissScrollBlock();
	}

	/**
	 * Schedules the fade 100 ms later and raises the shared flag at once, so a goBack or
	 * resetScrollBlockStatus call in that window can remove the pending message.
	 */
	public void dismissScrollBlockWithAnimation() {
		if (mHandler != null) {
			mHandler.sendMessageDelayed(
					mHandler.obtainMessage(DISMISS_ANIMATION_PLAY), 100);
			isPlayingAnimation = true;
		}
	}

	public void dismissTopPopedView() {
		mPopLayout.dismissTopPopedView();
	}

	// 拦截消息
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Multi-touch goes straight to the web view, skipping the gesture detector, the pop layer
		// and the scroll block.
		if (ev.getPointerCount() >= 2) {
			return mLeWebView.asView().dispatchTouchEvent(ev);
		}
		if (mGestureDetector != null) {
			// The detector sees every single-pointer event, but its result is ignored and normal
			// dispatch always follows.
			mGestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void enablePrivateBrowsing(boolean enable) {
		mLeWebView.getLeWebSettings().setPrivateBrowsingEnable(enable, true);

	}

	public void evaluateJavascript(String script,
			ValueCallback<String> resultCallback) {
		mLeWebView.evaluateJavascript(script, resultCallback);
		// 执行js脚本
	}

	public void evaluateJavascriptInIsolatedWorld(String script,
			ValueCallback<String> resultCallback, int worldId) {
		mLeWebView.evaluateJavascriptInIsolatedWorld(script, resultCallback,
				worldId);
	}

	public void exitFullscreen() {
		if (mLeWebView != null) {
			mLeWebView.exitFullscreen();
		}
	}

	public int getCurrProgress() {
		return mLeWebView.getProgress();
	}

	public String getCurrTitle() {
		return mLeWebView.getCurrTitle();
	}

	public String getCurrUrl() {
		return mLeWebView.getCurrUrl();
	}

	public AWebView getLeWebView() {
		return mLeWebView;
	}

	PopLayout getPopLayout() {
		return mPopLayout;
	}

	IWebView getPort() {
		return mIWebView;
	}

	ScrollBlock getScrollBlock() {
		return mScrollBlock;
	}

	public int getScrollBottomPadding() {
		return mScrollBlockBottomPadding;
	}

	/**
	 * Returns TOUCH_MODE_CAN_NOT_DRAG when the video manager or the web view reports the touch
	 * move as consumed, checked in that order; otherwise returns TOUCH_MODE_CAN_DRAG.
	 */
	public int getTouchMode() {
		if (MeVideoManager.getInstance().isTouchMoveConsumed()) {
			return TOUCH_MODE_CAN_NOT_DRAG;
		}
		if (mLeWebView.isTouchMoveConsumed()) {
			return TOUCH_MODE_CAN_NOT_DRAG;
		}
		return TOUCH_MODE_CAN_DRAG;
	}

	public WebView getWebView() {
		return mLeWebView.getRealWebView();
	}

	public boolean goBack() {
		// A shown pop view is dismissed first and counts as the back step, so page history is left
		// untouched in that case.
		if (mPopLayout.dismissTopPopedView()) {
			return true;
		} else if (mLeWebView.canGoBack()) {
			// Any pending or running fade is stopped and a visible block is reset before
			// navigating, so the block does not carry over from the previous page.
			stopBlockDismissAnimation();
			if (View.VISIBLE == mScrollBlock.getVisibility()) {
				resetScrollBlockStatus();
			}
			mLeWebView.goBack();
			return true;
		}
		return false;
	}

	public boolean goForward() {
		if (mLeWebView.canGoForward()) {
			mLeWebView.goForward();
			// The fade is stopped only through resetScrollBlockStatus here, so it is stopped only
			// when the block is visible.
			if (View.VISIBLE == mScrollBlock.getVisibility()) {
				resetScrollBlockStatus();
			}
			return true;
		}
		return false;
	}

	public boolean isFullscreen() {
		return mLeWebView != null ? mLeWebView.isFullscreen() : false;
	}

	public boolean isReady() {
		return mLeWebView.isReady();
	}

	boolean isScrollBlockFlingShow() {
		return isShowedScrollBlock;
	}

	public void loadUrl(String url) {
		Uri fixedUrl = Uri.parse(url);

		// 不带scheme添加http://
		if (fixedUrl.getScheme() == null) {
			url = "http://" + url;
		}

		// The prefix test is case-sensitive and runs on the possibly prefixed url. Only strings
		// that already start with a lowercase javascript scheme reach evaluateJavascript, which is
		// called with no result callback.
		if (url.startsWith("javascript")) {
			mLeWebView.evaluateJavascript(url, null);

		} else {
			// 含中文字符时先编码
			String realUrl = URIUtil.encodingStringIfContainCNChar(url);
			mLeWebView.loadUrl(realUrl);
		}
	}

	public void moveWebView(int movedViewOffset) {
		// Maps an offset along this view's height to a page scroll position as offset × (scroll
		// range − height) / height, computed in float and then truncated. Example: height 1000,
		// range 5000 and offset 250 give 250 × 4000 / 1000 = 1000.
		int viewOffset = (int) ((float) movedViewOffset
				* (mLeWebView.getViewScrollYRange() - getHeight()) / getHeight());
		Log.i("ls", "mwebview is moved to viewoffset" + viewOffset);
		mLeWebView.asView().scrollTo(0, viewOffset);
		mLeWebView.asView().requestLayout();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The web view and pop layer are placed by MeUI.layoutAtPos at (0, 0), and MeVideoManager
		// places the video controls for this view.
		MeUI.layoutAtPos(mLeWebView.asView(), 0, 0);
		MeUI.layoutAtPos(mPopLayout, 0, 0);

		MeVideoManager.getInstance().layoutVideoControls(this, changed, l, t,
				r, b);
		// The block sits at the top-right corner, inset by the right and top padding. Example:
		// width 1080 with pixel sizes 72 wide, 105 high, 12 right and 6 top gives left 996, right
		// 1068, top 6 and bottom 111.
		int left = getMeasuredWidth() - mScrollBlockWidth
				- mScrollBlockRightPadding;
		int top = mScrollBlockTopPadding;
		int right = getMeasuredWidth() - mScrollBlockRightPadding;
		int bottom = mScrollBlockHeight + mScrollBlockTopPadding;
		mScrollBlock.layout(left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This view takes exactly the sizes carried by the specs and forces the web view to the
		// same size, while the pop layer receives the parent's specs unchanged.
		int width = MeUI.getMeasureSize(widthMeasureSpec);
		int height = MeUI.getMeasureSize(heightMeasureSpec);
		int maxWidth = width;
		int maxHeight = height;
		setMeasuredDimension(maxWidth, maxHeight);
		MeUI.measureExactly(mLeWebView.asView(), maxWidth, maxHeight);
		mPopLayout.measure(widthMeasureSpec, heightMeasureSpec);
		MeVideoManager.getInstance().measureVideoControls(this,
				widthMeasureSpec, heightMeasureSpec);
		mScrollBlock.measure(mScrollBlockWidth, mScrollBlockHeight);

	}

	public void onSettingTextSizeChanged(WebSettings.TextSize textSize) {
		// The chosen textSize is converted to its percentage before it is applied.
		mLeWebView.getLeWebSettings().setTextSize(textSizePercent(textSize), true);
	}

	/**
	 * Any TextSize constant not listed falls through to 100 percent.
	 */
	private static int textSizePercent(WebSettings.TextSize textSize) {
		switch (textSize) {
			case SMALLEST: return 50;
			case SMALLER: return 75;
			case LARGER: return 150;
			case LARGEST: return 200;
			default: return 100;
		}
	}

	@Override
	protected final void onSizeChanged(int w, int h, int ow, int oh) {
		Log.i("lenovo", String.format("onSizeChanged. W: %d, H: %d", w, h));
		super.onSizeChanged(w, h, ow, oh);
		// Deferred with post, so the block position is reset after the current message, once the
		// new size is in place.
		post(new Runnable() {
			@Override
			public void run() {
				mScrollBlock.resetScrollBlockPos();
			}
		});
	}

	public void onSwitchImageMode(boolean disable) {
		mLeWebView.getLeWebSettings().setImageMode(disable, true);
	}

	public void postUrl(String url, byte[] pd) {
		mLeWebView.postUrl(url, pd);
	}

	public void release() {
		mLeWebView.release();
		// Asks the VM to collect garbage after the web view releases its resources; the runtime
		// may ignore the request.
		System.gc();
	}

	public void reload() {
		mLeWebView.reload();
	}

	public void removeJSInterface(String interfaceName) {
		mLeWebView.removeJavascriptInterface(interfaceName);
	}

	void resetScrollBlockFlingShow() {
		isShowedScrollBlock = false;
	}

	public void resetScrollBlockStatus() {
		// Stops a pending or running fade first. The hide steps below match the fade's
		// onAnimationEnd, so this call reaches the same end state without waiting.
		stopBlockDismissAnimation();
		if (View.VISIBLE == mScrollBlock.getVisibility()) {
			resetScrollBlockFlingShow();
			showScrollBlock(false);
			mLeWebView.setCanHaveScrollbars(true);
			mLeWebView.asView().requestLayout();
		}
	}

	public void saveWebArchive(String filename, ValueCallback<String> callback) {
		mLeWebView.saveWebArchive(filename, callback);
	}

	public void setDownloadListener(ADownloadListener l) {
		mLeWebView.setDownloadListener(l);
	}

	public void setListener(AWebChromeClientListener web_chrome_listener,
			AWebViewClientListener web_viewclient_listener,
			ADownloadListener downloadListener, AWebViewPopupListener popupListener) {
		// chrome
		setChromeListener(web_chrome_listener);
		// viewclient
		setViewClientListener(web_viewclient_listener);
		// download
		setDownloadListener(downloadListener);
		// popup
		setPopListener(popupListener);
	}

	void setPopListener(AWebViewPopupListener l) {
		mLeWebView.addPopupViewListener(l);
	}

	public AndroidView setSupportMultiWindow(boolean support) {
		// Returns this so calls can be chained. The setting is applied to the real web view
		// through the object from AWebSettings.getInstance.
		AWebSettings.getInstance(getContext()).setSupportMultiWindow(
				getWebView(), support);
		return this;
	}

	public AndroidView setUATem(String ua) {
		AWebSettings.getInstance(getContext())
				.setUATem(getWebView(), ua);
		return this;
	}

	public void showPopView(View v) {
		mPopLayout.showPopView(v);
	}

	public void showScreenshot(boolean isLongPressed,
			Runnable runnableDismissMask) {
		mLeWebView.showScreenshot(isLongPressed, runnableDismissMask);
	}

	public void showScrollBlock(boolean show) {
		if (mScrollBlock != null) {
			mScrollBlock.showScrollBlock(show);
		}
	}

	public void stopBlockDismissAnimation() {
		// Does nothing unless a fade was scheduled, since isPlayingAnimation is the only sign that
		// one may be pending.
		if (!isPlayingAnimation) {
			return;
		}
		if (mHandler != null) {
			// Removes a fade still waiting out its 100 ms delay, then cancels a started fade and
			// detaches it from the block.
			mHandler.removeMessages(DISMISS_ANIMATION_PLAY);
		}
		if (alphaAnimation != null) {
			alphaAnimation.cancel();
			alphaAnimation.setAnimationListener(null);
		}
		if (mScrollBlock != null) {
			mScrollBlock.clearAnimation();
			mScrollBlock.setAnimation(null);
		}
	}

	public void stopLoading() {
		mLeWebView.stopLoading();
	}

	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (!ENABLE_SCROLL_BLOCK) {
				return false;
			}
			// Only vertical flings faster than 4000 pixels per second count, and only if the web
			// view allows the block. The fling is never consumed.
			if (Math.abs(velocityY) > 4000.0f) {
				if (mLeWebView.isCanShowScrollBlock()) {
					isShowedScrollBlock = true;
				}
			}
			return false;
		}
	}
}
