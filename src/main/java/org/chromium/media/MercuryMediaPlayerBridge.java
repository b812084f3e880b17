/*
 * Passes playback commands from native code to a delegate player and passes the delegate's events
 * back to native code. The delegate is created lazily by getLocalPlayer. It looks up the class
 * name held in PlayerClassNameHolder, constructs that class with mToken, and registers this bridge
 * as its DelegateVideoListener. Every command except release goes through getLocalPlayer, so the
 * first command creates the player. If creation fails, commands do nothing and queries return -1
 * or false. Calls into native code use MercuryMediaPlayerBridgeJni and are dropped once destroy
 * has zeroed the native pointer.
 */
package org.chromium.media;

import android.view.Surface;

import org.chromium.base.Log;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;

import java.lang.reflect.Constructor;

/**
 * A wrapper around a media player aka. delegate.
 *
 * This class creates a media player, pass all commands from native to the player, and listens to
 * the player events.
 */
@JNINamespace("media")
class MercuryMediaPlayerBridge
        implements MercuryMediaPlayer, MercuryMediaPlayer.DelegateVideoListener {
    private static final String TAG = "MercuryMediaPlayerBridge";
    /**
     * Returned to native code by getDuration and getCurrentPosition when no delegate could be
     * created.
     */
    private static final int INVALID_DURATION = -1;
    private static final int INVALID_POSITION = -1;

    /**
     * Address of the native peer, passed to every Natives call. Zero means destroyed or never set,
     * and each outbound method returns early on zero.
     */
    private long mNativeMediaPlayerBridge;

    // Passed to the constructor of the delegate class.
    private String mToken;

    // Local player used to do the real thing.
    private Delegate mPlayer;

    /**
     * With this constructor the native pointer stays 0 and the token null, so every call toward
     * native code is skipped.
     */
    protected MercuryMediaPlayerBridge() {}

    protected MercuryMediaPlayerBridge(long nativeMediaPlayerBridge, String token) {
        mToken = token;
        mNativeMediaPlayerBridge = nativeMediaPlayerBridge;
    }

    @CalledByNative
    private static MercuryMediaPlayerBridge create(long nativeMediaPlayerBridge, String token) {
        Log.d(TAG, "create");
        return new MercuryMediaPlayerBridge(nativeMediaPlayerBridge, token);
    }

    @CalledByNative
    protected void destroy() {
        Log.d(TAG, "destroy");

        // Only cuts the link to native code so that later delegate events and requests are
        // ignored. The delegate itself is released separately by release.
        mNativeMediaPlayerBridge = 0;
    }

    @CalledByNative
    protected int getCurrentPosition() {
        // The first getLocalPlayer call may create the delegate; the second returns the cached
        // one.
        return (getLocalPlayer() != null) ? getLocalPlayer().mediaGetCurrentPosition() : INVALID_POSITION;
    }

    @Override
    public Delegate getDelegate() {
        return getLocalPlayer();
    }

    @CalledByNative
    protected int getDuration() {
        return (getLocalPlayer() != null) ? getLocalPlayer().mediaGetDuration() : INVALID_DURATION;
    }

    protected Delegate getLocalPlayer() {
        try {
            // The delegate is built once and cached. If the class lookup or construction throws,
            // mPlayer stays null and the next call tries again.
            if (mPlayer == null) {
                // The delegate class must have a constructor taking the token string.
                String playerClassName = MercuryMediaPlayer.PlayerClassNameHolder.getPlayerClassName();
                Class<Delegate> delegateClazz = (Class<Delegate>) Class.forName(playerClassName);
                Constructor<Delegate> delegateConstructor =
                        delegateClazz.getDeclaredConstructor(String.class);
                mPlayer = delegateConstructor.newInstance(mToken);
                // Without this registration, onPrepared, onError and the other delegate events
                // would never reach native code.
                mPlayer.setDelegateVideoListener(this);
            }

            return mPlayer;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getLocalPlayer error:" + e.getMessage());
        }

        // Callers treat null as "no player" and fall back to a no-op, -1 or false.
        return null;
    }

    @Override
    public int getType() {
        // Reports the MediaPlayer type constant whichever delegate class is loaded.
        return MERCURY_MEDIA_PLAYER_TYPE_MEDIA_PLAYER;
    }

    @Override
    public void mediaRequestEnterFullscreen() {
        // After destroy there is no native peer to receive the request.
        if (mNativeMediaPlayerBridge == 0) return;

        MercuryMediaPlayerBridgeJni.get().requestWebViewEnterFullscreen(
                mNativeMediaPlayerBridge, this);
    }

    @Override
    public void mediaRequestSendHtmlVideoEvent(int htmlVideoEvent) {
        if (mNativeMediaPlayerBridge == 0) return;

        MercuryMediaPlayerBridgeJni.get().requestSendHtmlVideoEvent(
                mNativeMediaPlayerBridge, this, htmlVideoEvent);
    }

    @Override
    public void mediaSetVideoPlayingMode(int videoPlayingMode) {
        if (mNativeMediaPlayerBridge == 0) return;

        MercuryMediaPlayerBridgeJni.get().requestVideoPlayingOnMode(
                mNativeMediaPlayerBridge, this, videoPlayingMode);
    }

    /**
     * Surface switching between app and web is a no-op in this bridge.
     */
    @Override
    public void mediaUseAppVideoSurface(Surface surface) {}

    @Override
    public void mediaUseWebVideoSurface() {}

    @Override
    public void onError(int what) {
        // Events that arrive after destroy are dropped here rather than sent to a zero native
        // pointer.
        if (mNativeMediaPlayerBridge == 0) return;

        MercuryMediaPlayerBridgeJni.get().onMediaError(mNativeMediaPlayerBridge, this, what);
    }

    @Override
    public void onPlaybackComplete() {
        if (mNativeMediaPlayerBridge == 0) return;

        MercuryMediaPlayerBridgeJni.get().onPlaybackComplete(mNativeMediaPlayerBridge, this);
    }

    @Override
    public void onPrepared() {
        if (mNativeMediaPlayerBridge == 0) return;

        MercuryMediaPlayerBridgeJni.get().onMediaPrepared(mNativeMediaPlayerBridge, this);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (mNativeMediaPlayerBridge == 0) return;

        MercuryMediaPlayerBridgeJni.get().onVideoSizeChanged(
                mNativeMediaPlayerBridge, this, width, height);
    }

    @CalledByNative
    protected void pause() {
        Log.d(TAG, "pause this=" + this);

        // Like the other commands, this creates the delegate on first use; pause, seek and volume
        // are ignored if it cannot be created.
        if (getLocalPlayer() != null) getLocalPlayer().mediaPause();
    }

    @CalledByNative
    protected boolean prepareAsync() {
        Log.d(TAG, "prepareAsync this=" + this);

        // The return value only reports whether preparing began. Completion arrives later through
        // onPrepared or onError.
        return (getLocalPlayer() != null) ? getLocalPlayer().mediaPrepare() : false;
    }

    @CalledByNative
    protected void release() {
        Log.d(TAG, "release this=" + this);

        // Uses mPlayer directly, so a player that was never created is not created here. Only the
        // default delegate class gets a release call, and mPlayer keeps its reference afterwards.
        if (mPlayer != null && mPlayer instanceof DefaultMercuryMediaPlayerDelegate) {
            ((DefaultMercuryMediaPlayerDelegate) mPlayer).release();
        }
    }

    @CalledByNative
    protected void seekTo(int timeMs) {
        Log.d(TAG, "seekTo " + timeMs + ", this=" + this);

        if (getLocalPlayer() != null) getLocalPlayer().mediaSeekTo(timeMs);
    }

    @CalledByNative
    protected boolean setDataSource(String url, String cookies, String userAgent, boolean verifyDataSource) {
        // The URL is written to the log on each call.
        Log.d(TAG, "setDataSource url:" + url + ", this=" + this);

        // verifyDataSource is not used.
        if (getLocalPlayer() != null) {
            return getLocalPlayer().mediaSetDataSource(url, cookies, userAgent);
        }

        return false;
    }

    @CalledByNative
    protected void setSurface(Surface surface) {
        Log.d(TAG, "setSurface real surface=" + surface + ", this=" + this);

        if (getLocalPlayer() != null) getLocalPlayer().mediaSetWebVideoSurface(surface);
    }

    @CalledByNative
    protected void setVolume(double volume) {
        Log.d(TAG, "setVolume this=" + this + ", volume=" + volume);

        if (getLocalPlayer() != null) getLocalPlayer().mediaSetVolume(volume);
    }

    @CalledByNative
    protected void start() {
        Log.d(TAG, "start this=" + this);

        if (getLocalPlayer() != null) getLocalPlayer().mediaPlay();
    }

    /**
     * Implemented on the native side. The jniObj argument lets native code identify the calling
     * bridge.
     */
    interface Natives {
        void onMediaError(long nativeMediaPlayerBridge, MercuryMediaPlayerBridge jniObj, int what);
        void onMediaPrepared(long nativeMediaPlayerBridge, MercuryMediaPlayerBridge jniObj);
        void onPlaybackComplete(long nativeMediaPlayerBridge, MercuryMediaPlayerBridge jniObj);
        void onVideoSizeChanged(long nativeMediaPlayerBridge, MercuryMediaPlayerBridge jniObj,
                int width, int height);

        void requestSendHtmlVideoEvent(
                long nativeMediaPlayerBridge, MercuryMediaPlayerBridge jniObj, int htmlVideoEvent);
        void requestVideoPlayingOnMode(
                long nativeMediaPlayerBridge, MercuryMediaPlayerBridge jniObj, int videoPlayingMode);
        void requestWebViewEnterFullscreen(
                long nativeMediaPlayerBridge, MercuryMediaPlayerBridge jniObj);
    }
}
