/*
 * Shows a view full screen over the browser UI. It wraps the holder in a LetterboxContainer, locks
 * landscape, keeps the screen on, and hands the container to LeControlCenter as the superior view
 * along with a key listener. Exiting, from the back key or from exitFullscreenVideoPlayer, removes
 * that view and restores orientation and screen timeout.
 */
package com.lenovo.browser.video;

import android.view.KeyEvent;
import android.view.View;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.webkit.LeIHook;

import unnamed.KeyInterceptView;

public class LeVideoManagerLegacy extends LeBasicManager {
	private static volatile LeVideoManagerLegacy sInstance;

	protected LeVideoManagerLegacy() {
	}

	public static LeVideoManagerLegacy getInstance() {
		if (sInstance != null && sInstance.reuse()) {
			return sInstance;
		}
		if (sInstance == null) {
			synchronized(LeVideoManagerLegacy.class) {
				if (sInstance == null) {
					sInstance = new LeVideoManagerLegacy();
				}
			}
		}
		return sInstance;
	}

	public void exitFullscreenVideoPlayer() {
		LeControlCenter.getInstance().exitSuperiorView();
		VideoUtils.restoreOrientation(sActivity);
		VideoUtils.releaseScreenOn(sActivity);
	}

	public void onActivityPause() {
		// Pausing the activity always leaves full screen.
		exitFullscreenVideoPlayer();
	}
	
	@Override
	public boolean onRelease() {
		sInstance = null;
		return true;
	}
	
	public boolean showFullscreenVideoPlayer(View holder, final LeIHook<Object> hook) {
		LetterboxContainer container = new LetterboxContainer(holder);
		VideoUtils.lockLandscape(sActivity);
		VideoUtils.keepScreenOn(sActivity);
		LeControlCenter.getInstance().showSuperiorView(container, new KeyInterceptView.KeyListener() {
			@Override
			public boolean onKeyEvent(KeyEvent event) {
				int keyCode = event.getKeyCode();
				// On key down only the volume keys pass through (false); every other key is
				// consumed, so the page underneath does not react while the player is up.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_VOLUME_UP:
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						return false;
					default:
						return true;
					}
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (keyCode) {
					// Back on key up closes the player: hook.done(null) notifies the caller first,
					// then the same teardown as exitFullscreenVideoPlayer runs. Other key-ups pass
					// through.
					case KeyEvent.KEYCODE_BACK:
						hook.done(null);
						LeControlCenter.getInstance().exitSuperiorView();
						VideoUtils.restoreOrientation(CoreContext.sActivity);
						VideoUtils.releaseScreenOn(CoreContext.sActivity);
						return true;
					default:
						return false;
					}
				} else {
					return false;
				}
			}

			@Override
			public void onRequestClose() {
			}
		});
		// The only return, so callers always see success.
		return true;
	}

}
