/*
 * Java side of a player whose native peer creates it through create, pushes playback position,
 * duration and video size into it through updateVideoInfo, and clears its handle through destroy.
 * The object is both the player and its own Delegate. Getters answer from the cached values, while
 * play, pause, seek, rate and volume calls go through MediaCodecMercuryMediaPlayerJni to the
 * native handle. Surface switching goes through MediaCodecBridgeBuilder, keyed by the player id.
 * Control calls must come before destroy, because they assert a nonzero handle.
 */
package org.chromium.mercury_webview;

import android.os.Handler;
import android.util.AndroidRuntimeException;
import android.util.Size;
import android.view.Surface;

import org.chromium.base.Log;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;
import org.chromium.media.MediaCodecBridgeBuilder;
import org.chromium.media.MercuryMediaPlayer;

@JNINamespace("mercury_webview")
class MediaCodecMercuryMediaPlayer implements MercuryMediaPlayer, MercuryMediaPlayer.Delegate {
  private static final String TAG = "MediaCodecMercuryMediaPlayer";
  private String mPlayerId;
  /**
   * Address of the native peer, passed to every native call; it becomes zero after destroy, and
   * the control methods assert against that.
   */
  private long mNativeMediaCodecMercuryMediaPlayer;
  /**
   * Told about size changes only; may be null, in which case new sizes are stored without any
   * notification.
   */
  DelegateVideoListener mListener;

  private int mPosition;
  private int mDuration;
  private int mVideoWidth;
  private int mVideoHeight;
  /**
   * Bound to the Looper of the thread that constructs the player, so surface retries run on that
   * thread.
   */
  private Handler mHandler = new Handler();

  @CalledByNative
  private static MediaCodecMercuryMediaPlayer create(
      String playerId, long nativeMediaCodecMercuryMediaPlayer) {
    return new MediaCodecMercuryMediaPlayer(playerId, nativeMediaCodecMercuryMediaPlayer);
  }

  @CalledByNative
  private void destroy() {
    // Only drops the handle. Any later control call fails its assertion when assertions are
    // enabled, and a pending surface retry keeps running because it needs no handle.
    mNativeMediaCodecMercuryMediaPlayer = 0;
  }

  @CalledByNative
  private void updateVideoInfo(int position, int duration, int videoWidth, int videoHeight) {
    Log.d(
        TAG,
        "current video info, position:"
            + position
            + ", duration:"
            + duration
            + ", size:("
            + videoWidth
            + ", "
            + videoHeight
            + ")");

    this.mPosition = position;
    this.mDuration = duration;
    // Example: a change from 0x0 to 1280x720 fires the listener once, and a repeat report of the
    // same size does not fire it. Because the fields start at zero, a first report of 0x0 never
    // fires it.
    if (mVideoWidth != videoWidth || mVideoHeight != videoHeight) {
      // The listener runs before the fields change, so mediaGetVideoSize called inside the
      // callback still returns the old size.
      if (mListener != null) mListener.onVideoSizeChanged(videoWidth, videoHeight);
      mVideoWidth = videoWidth;
      mVideoHeight = videoHeight;
    }
  }

  private MediaCodecMercuryMediaPlayer(String playerId, long nativeMediaCodecMercuryMediaPlayer) {
    mPlayerId = playerId;
    mNativeMediaCodecMercuryMediaPlayer = nativeMediaCodecMercuryMediaPlayer;
  }

  @Override
  public int getType() {
    return 1;
  }

  @Override
  public Delegate getDelegate() {
    return this;
  }

  @Override
  public void mediaRequestSendHtmlVideoEvent(int event) {
    // no-op
  }

  @Override
  public void mediaRequestEnterFullscreen() {
    // no-op
  }

  @Override
  public void mediaUseAppVideoSurface(Surface surface) {
    Log.d("MediaCodecBridge", "mediaSetAppVideoSurface, playerId=" + mPlayerId + ", surface=" + surface);
    // Returns false while the codec for this player id cannot take the surface yet.
    if (!MediaCodecBridgeBuilder.setMediaCodecOutputSurface(mPlayerId, surface)) {
      // Retry until the codec accepts the surface.
      mHandler.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              mediaUseAppVideoSurface(surface);
            }
          },
          1000);
    }
  }

  @Override
  public void mediaUseWebVideoSurface() {
    MediaCodecBridgeBuilder.useWebVideoSurface(mPlayerId);
  }

  @Override
  public void mediaSetWebVideoSurface(Surface webVideoSurface) {
    throw new AndroidRuntimeException();
  }

  @Override
  public int mediaGetDuration() {
    // Cached value from the last updateVideoInfo, zero before the first one.
    return mDuration;
  }

  @Override
  public int mediaGetCurrentPosition() {
    return mPosition;
  }

  @Override
  public void mediaSeekTo(int msec) {
    assert mNativeMediaCodecMercuryMediaPlayer != 0;
    MediaCodecMercuryMediaPlayerJni.get().seekTo(mNativeMediaCodecMercuryMediaPlayer, this, msec);
  }

  @Override
  public void mediaPlay() {
    assert mNativeMediaCodecMercuryMediaPlayer != 0;
    MediaCodecMercuryMediaPlayerJni.get().play(mNativeMediaCodecMercuryMediaPlayer, this);
  }

  @Override
  public void mediaPause() {
    assert mNativeMediaCodecMercuryMediaPlayer != 0;
    MediaCodecMercuryMediaPlayerJni.get().pause(mNativeMediaCodecMercuryMediaPlayer, this);
  }

  @Override
  public void mediaSetPlaybackRate(float rate) {
    assert mNativeMediaCodecMercuryMediaPlayer != 0;
    MediaCodecMercuryMediaPlayerJni.get().setSpeed(mNativeMediaCodecMercuryMediaPlayer, this, rate);
  }

  @Override
  public void mediaSetVolume(double volume) {
    assert mNativeMediaCodecMercuryMediaPlayer != 0;
    // The double volume is narrowed to float for the native side.
    MediaCodecMercuryMediaPlayerJni.get()
        .setVolume(mNativeMediaCodecMercuryMediaPlayer, this, (float) volume);
  }

  @Override
  public void mediaSetVideoPlayingMode(int mode) {
    // no-op
  }

  @Override
  public Size mediaGetVideoSize() {
    // A new Size is built from the cached dimensions on each call; it is 0x0 until native code
    // reports a size.
    return new Size(mVideoWidth, mVideoHeight);
  }

  @Override
  public boolean mediaSetDataSource(String url, String cookies, String userAgent) {
    assert false;
    return false;
  }

  @Override
  public boolean mediaPrepare() {
    assert false;
    return false;
  }

  @Override
  public void setDelegateVideoListener(DelegateVideoListener listener) {
    mListener = listener;
  }

  /**
   * Native entry points reached through MediaCodecMercuryMediaPlayerJni.get(); each takes the
   * native handle plus this Java object as caller.
   */
  interface Natives {
    void setVolume(
        long nativeMediaCodecMercuryMediaPlayer, MediaCodecMercuryMediaPlayer caller, float volume);

    void setSpeed(
        long nativeMediaCodecMercuryMediaPlayer, MediaCodecMercuryMediaPlayer caller, float speed);

    void pause(long nativeMediaCodecMercuryMediaPlayer, MediaCodecMercuryMediaPlayer caller);

    void play(long nativeMediaCodecMercuryMediaPlayer, MediaCodecMercuryMediaPlayer caller);

    void seekTo(
        long nativeMediaCodecMercuryMediaPlayer,
        MediaCodecMercuryMediaPlayer caller,
        int timeMsec);

    void setAppSurface(
        long nativeMediaCodecMercuryMediaPlayer,
        MediaCodecMercuryMediaPlayer caller,
        Surface surface);
  }
}
