/*
 * Wraps the system music-stream volume for the video controls. The constructor caches the stream's
 * maximum once, and getVolume reads the live level straight from AudioManager. increaseVolume and
 * decreaseVolume move the level by one step and then call every registered listener on the
 * caller's thread. setVolume posts an absolute level to the main looper and calls no listener.
 */
package com.lenovo.browser.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LeVideoVolume {

    AudioManager audioManager;
    private int maxVolume;

    /**
     * Raw list of OnVolumeChangedListener entries. addListener keeps it free of duplicates, and
     * the shown code never removes an entry.
     */
    private List listeners = new ArrayList();

    public LeVideoVolume(Activity activity) {
        audioManager = (AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    /**
     * The level is a stream index from 0 to getMaxVolume(). Flags 0 asks AudioManager to show no
     * system volume UI and play no sound.
     */
    public void setVolume(final int volume) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            }
        });

    }

    public void addListener(OnVolumeChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void notifyVolumeChanged() {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
            OnVolumeChangedListener listener = (OnVolumeChangedListener) iterator
                    .next();
            listener.onVolumeChanged();
        }
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * ADJUST_RAISE moves one step. At the maximum the level stays put, but listeners are still
     * notified.
     */
    public void increaseVolume() {
        audioManager.adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE, 0);
        notifyVolumeChanged();
    }

    public void decreaseVolume() {
        audioManager.adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_LOWER, 0);
        notifyVolumeChanged();
    }

    public interface OnVolumeChangedListener {
        void onVolumeChanged();
    }

}
