/*
 * Forwards MercuryMediaPlayer.Delegate calls to the LeMediaPlayer owned by the player manager that
 * MeVideoManager holds for this player id. mediaSetDataSource must come first, because it resolves
 * the manager and player; until then every call is ignored and getters return 0. mediaPrepare also
 * needs setDelegateVideoListener to have run, since the listener is passed to the player.
 */
package com.lenovo.webkit.video;

import android.util.Log;
import android.util.Size;
import android.view.Surface;

import org.chromium.media.MercuryMediaPlayer;

public class LeMecuryPlayerDelegateImpl implements MercuryMediaPlayer.Delegate{
    public static final String TAG = "MeVideoManager";
    /**
     * Null until mediaSetDataSource finds a manager with a player; every forwarding method checks
     * it first.
     */
    private LeMediaPlayer mMediaPlayer;
    private LePlayerViewManager curPlayerManager;
    /**
     * Key under which MeVideoManager keeps this player's manager.
     */
    private String mPlayerId;
    private MercuryMediaPlayer.DelegateVideoListener videoListener;
    
    public LeMecuryPlayerDelegateImpl(String id) {
        mPlayerId = id;
        Log.d(TAG, "LeWebVideoView LeMecuryPlayerDelegateImpl:"+id);
    }

    /**
     * Same effect as mediaSetWebVideoSurface, for callers outside the Delegate interface.
     */
    public void mediaSetAppVideoSurface (Surface surface) {
        
        if(mMediaPlayer != null){
            mMediaPlayer.setWebVideoSurface(surface);
        }
     }

    /**
     * The player's value is cast to int; 0 when no player is bound.
     */
    @Override
    public int mediaGetCurrentPosition() {
        if (mMediaPlayer != null) {
            return (int) mMediaPlayer.mediaGetCurrentPosition();
        }
        return 0;
    }

    @Override
    public int mediaGetDuration() {
        if (mMediaPlayer != null) {
            return (int) mMediaPlayer.mediaGetDuration();
        }
        return 0;
    }

    @Override
    public Size mediaGetVideoSize() {
        return null;
    }

    @Override
    public void mediaPause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.mediaWebPause();
        }
    }

    @Override
    public void mediaPlay() {
        if (mMediaPlayer != null) {
            mMediaPlayer.mediaWebPlay();
        }
    }

    /**
     * Returns true only when both a player and a listener are present; the listener then receives
     * the player's prepare callbacks.
     */
    @Override
    public boolean mediaPrepare() {
        if (mMediaPlayer != null && videoListener != null) {
            mMediaPlayer.mediaPrepare(videoListener);
            return true;
        }
        return false;
    }

    @Override
    public void mediaSeekTo(int msec) {
        if (mMediaPlayer != null) {
            mMediaPlayer.mediaSeekTo(msec, false);
        }
    }

    /**
     * Looks the manager up again on each call. Returns false only when no manager exists for the
     * id; it returns true even if the manager has no player, and then later calls stay ignored.
     */
    @Override
    public boolean mediaSetDataSource(String url, String pageUrl, String cookie) {
        curPlayerManager = MeVideoManager.getInstance().getPlayerManager(mPlayerId);
        Log.i(TAG, "mediaSetDataSource:"+curPlayerManager+"  "+mPlayerId);
        if (curPlayerManager == null) return false;
        
        mMediaPlayer = curPlayerManager.getMediaPlayer();
        if (mMediaPlayer != null) {
            mMediaPlayer.mediaSetDataSource(url, cookie);
        }
        return true;
    }

    @Override
    public void mediaSetPlaybackRate(float rate) {
        if (mMediaPlayer != null) {
            mMediaPlayer.mediaSetPlaybackRate(rate);
        }
    }

    @Override
    public void mediaSetVolume(double volume) {
        if (mMediaPlayer != null) {
            // The Delegate passes a double, while the player takes a float.
            float value = (float)volume;
            Log.i(TAG, "Delegate volumn:"+value+" "+volume);
            mMediaPlayer.mediaSetVolume(value);
        }
    }

    @Override
    public void mediaSetWebVideoSurface(Surface surface) {
        if(mMediaPlayer != null){
            mMediaPlayer.setWebVideoSurface(surface);
        }
    }

    @Override
    public void setDelegateVideoListener(MercuryMediaPlayer.DelegateVideoListener videoListener) {
        this.videoListener = videoListener;
    }

   
}
