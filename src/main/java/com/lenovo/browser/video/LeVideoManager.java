/*
 * Singleton that holds the shared video helpers (speed monitor, volume, brightness and clock) and
 * tracks whether a full-screen player is showing. Showing sets that flag, tells MeVideoManager the
 * custom view is shown, and delegates layout to LeVideoManagerLegacy. Exiting resets window
 * brightness and shuts down background tasks, then undoes the show steps only if the flag was set.
 * Pausing the activity refreshes the player controls and also stops background tasks.
 */
package com.lenovo.browser.video;

import android.view.View;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.video.MeVideoManager;

public class LeVideoManager extends LeBasicManager {
	private static volatile LeVideoManager sInstance;

	private VideoClock mVideoClock = new VideoClock();

	private TrafficSpeedMonitor mVideoSpeedMonitor;
	private VolumeController mVideoVolume;
	private VideoBrightnessController mVideoBrightness;
	private boolean mIsVideoPlayerShowing = false;
	private PlayerView mVideoPlayerView;

	/**
	 * The helpers are built from the static sContext and sActivity, so the manager must be created
	 * after those are set.
	 */
	private LeVideoManager() {
		mVideoSpeedMonitor = new TrafficSpeedMonitor(sContext);
		mVideoVolume = new VolumeController(sActivity);
		mVideoBrightness = new VideoBrightnessController(sActivity);
	}

	public static LeVideoManager getInstance() {
		if (sInstance != null && sInstance.reuse()) {
			return sInstance;
		}
		if (sInstance == null) {
			synchronized(LeVideoManager.class) {
				if (sInstance == null) {
					sInstance = new LeVideoManager();
				}
			}
		}
		return sInstance;
	}

	public void exitFullscreenVideoPlayer() {
		// Brightness -1 hands the window back to the system setting before the rest is torn down.
		mVideoBrightness.reset();
        LeVideoBackgroundTaskManager.getInstance().shutDownAll();

        // The flag prevents a double exit: a second call still resets brightness and background
        // tasks but skips the legacy and MeVideoManager steps.
        if (this.mIsVideoPlayerShowing) {
			this.mIsVideoPlayerShowing = false;
			LeVideoManagerLegacy.getInstance().exitFullscreenVideoPlayer();
			MeVideoManager.getInstance().onHideCustomView();
		}

        if (this.mVideoPlayerView != null) {
			this.mVideoPlayerView = null;
		}

	}

	public VideoBrightnessController getVideoBrightness() {
		return mVideoBrightness;
	}
	
	public TrafficSpeedMonitor getVideoSpeedMonitor() {
		return mVideoSpeedMonitor;
	}
	
	public VolumeController getVideoVolume() {
		return mVideoVolume;
	}
	
	public boolean isVideoPlayerShowing() {
		return mIsVideoPlayerShowing;
	}

	public void onActivityPause() {
		if (mVideoPlayerView != null) {
			this.mVideoPlayerView.refreshControls();
		}
		LeVideoBackgroundTaskManager.getInstance().shutDownAll();
	}

	@Override
	protected boolean onRelease() {
		// Clears the background manager's static instance too, so both singletons are created
		// afresh on the next getInstance.
		LeVideoBackgroundTaskManager.onRelease();
		sInstance = null;
		return true;
	}

	/**
	 * The second engine's own full screen: its video manager leaves the small and floating
	 * players, and the engine's view is shown full screen as on the system engine.
	 */
	public boolean showFullscreenVideoPlayer(View holder, LeIHook<Object> hook) {
		mIsVideoPlayerShowing = true;
		MeVideoManager.getInstance().onShowCustomView();
		return LeVideoManagerLegacy.getInstance().showFullscreenVideoPlayer(holder, hook);
	}

}
