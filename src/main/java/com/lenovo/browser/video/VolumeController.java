/*
 * Wraps the AudioManager music stream: it reads the maximum once at construction, reads the
 * current level on each call, and sets the level on the main thread. It also keeps a listener list
 * that rejects duplicates.
 */
package com.lenovo.browser.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class VolumeController {
	private AudioManager audioManager;
	private int maxVolume;
	private List<VolumeListener> listeners = new ArrayList<VolumeController.VolumeListener>();
	
	public interface VolumeListener {

	}
	public VolumeController(Activity activity) {
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	
	public int getMaxVolume() {
		return maxVolume;
	}
	
	/**
	 * Posting to the main looper lets any thread call this; the change happens later, so an
	 * immediate getVolume may still return the old level, and flag 0 requests no system volume UI.
	 */
	public void setVolume(final int volume) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			}
		});
	}
	
	public void addListener(VolumeListener l) {
		if (listeners.contains(l))
			return ;
		
		listeners.add(l);
	}

	public void removeListener(VolumeListener l) {
		listeners.remove(l);
	}
	
	public int getVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
}
