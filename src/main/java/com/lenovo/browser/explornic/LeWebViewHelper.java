/*
 * Finds the browser's web view by its tag, waits for it to become ready and shows its screenshot
 * with a completion callback that is forced if needed. runWhenReady queues a check on a shared
 * handler, which re-checks about every 33 ms until isReady or the retry cap and then posts the
 * listener to the main thread. The screenshot methods give the web view a run-once wrapper of the
 * caller's effect and start a 550 ms timer that runs the effect itself if the web view has not.
 */
package com.lenovo.browser.explornic;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.webkit.LeWebView;

public class LeWebViewHelper {

	public static LeWebView findWebView(View root) {
		if (root == null) {
			return null;
		}
		View v = root.findViewWithTag("explore_view");
		if (v != null && v instanceof LeWebView) {
			return (LeWebView) v;
		} else {
			return null;
		}
	}

	// polls the web view until it is ready, then notifies the listener on the main thread
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 : {
					if (msg.obj != null && msg.obj instanceof LeWebViewHelper$CheckData) {
						LeWebViewHelper$CheckData data = (LeWebViewHelper$CheckData) msg.obj;
						// Gives up after more than 2000 checks, about 66 seconds at 33 ms each,
						// without calling the listener.
						if (data.retryCount > 2000) {
							return;
						}
						if (data.webView != null) {
							data.retryCount++;
							if (!data.webView.isReady()) {
								Message msgNext = obtainMessage(1, data);
								handler.sendMessageDelayed(msgNext, 1000 / 30);
								return;
							}
							postCallback(data.listener);
						} else {
							// A null web view skips polling and notifies at once.
							postCallback(data.listener);
						}
					}
				}
					break;
			}
		}
	};

	/**
	 * The first check is sent at once; a null listener is allowed and simply not called.
	 */
	public static void runWhenReady(LeWebView wv, LeWebViewHelper$LeWebViewHelperListener l) {
		LeWebViewHelper$CheckData d = new LeWebViewHelper$CheckData();
		d.webView = wv;
		d.listener = l;
		Message msg = handler.obtainMessage(1, d);
		msg.sendToTarget();
	}

	@Deprecated
	public static boolean showScreenshot(View root, final boolean status,
			final SafeRunnable postEffect) {
		return showScreenshotWithMode(root, status, postEffect, false);
	}

	/**
	 * Looks up the web view via root.findViewWithTag("explore_view").
	 */
	private static boolean showScreenshotWithMode(View root,
			final boolean status, final SafeRunnable postEffect, boolean shot2) {
		LeWebView wv = findWebView(root);
		if (wv != null) {
			final LeWebViewHelper$LeWebViewRunnable r = new LeWebViewHelper$LeWebViewRunnable() {
				@Override
				public void run() {
					if (!isDone()) {
						if (postEffect != null) {
							postEffect.runSafely();
						}
						setDone(true);
					}
				}
			};
			if (shot2) {
				wv.showScreenshot2(status, r);
			} else {
				wv.showScreenshot(status, r);
			}
			// The timer checks the done flag every 100 ms and stops once it is set; after 550 ms
			// it runs the effect itself, and whichever side finds the flag unset first runs the
			// effect and sets it.
			if (postEffect != null) {
				new CountDownTimer(550, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (r.isDone()) {
							cancel();
						}
					}

					@Override
					public void onFinish() {
						// force finish
						if (!r.isDone()) {
							postEffect.runSafely();
							r.setDone(true);
						}
					}
				}.start();
			}
			return true;
		} else {
			// Without a web view the effect runs at once and false is returned.
			if (postEffect != null) {
				postEffect.runSafely();
			}
			return false;
		}
	}

	/**
	 * Always posts, even from the main thread, so onReady runs on a later loop turn.
	 */
	static void postCallback(final LeWebViewHelper$LeWebViewHelperListener l) {
		Handler h = new Handler(Looper.getMainLooper());
		h.post(new SafeRunnable() {
			@Override
			public void runSafely() {
				if (l != null) {
					l.onReady();
				}
			}
		});
	}

	public static boolean showScreenshot2(View root, final boolean status,
			final SafeRunnable postEffect) {
		return showScreenshotWithMode(root, status, postEffect, true);
	}
}
