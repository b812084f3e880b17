/*
 * Adapts an android.media.MediaPlayer to the MercuryMediaPlayer.Delegate interface. Control calls
 * go to the one player created with this object, and player events come back through an inner
 * listener that translates them for a DelegateVideoListener. A caller sets the data source, then
 * calls mediaPrepare, whose asynchronous result arrives as onPrepared. The listener must be
 * installed before that for the callback to be seen. The listener also keeps the last reported
 * video size.
 */
package org.chromium.media;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Size;
import android.view.Surface;

import java.util.HashMap;

import org.chromium.base.ContextUtils;
import org.chromium.base.Log;

class DefaultMercuryMediaPlayerDelegate implements MercuryMediaPlayer.Delegate {
    private static final String TAG = "DefaultMercuryMediaPlayerDelegate";

    /**
     * Receiver of translated events; assigned by the inner listener's constructor, so it stays
     * null until setDelegateVideoListener runs.
     */
    private MercuryMediaPlayer.DelegateVideoListener mOutListener;
    /**
     * Wraps mOutListener and remembers the video size; a new one replaces it each time a delegate
     * listener is set.
     */
    private MediaPlayerListener mMediaPlayerListener;
    private MediaPlayer mMediaPlayer = new MediaPlayer();

    public DefaultMercuryMediaPlayerDelegate(String url) {
    }

    @Override
    public int mediaGetCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public int mediaGetDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public Size mediaGetVideoSize() {
        // Null before any listener is set; after that the size is 0 by 0 until MediaPlayer first
        // reports dimensions.
        if (mMediaPlayerListener != null) {
            return mMediaPlayerListener.getVideoSize();
        } else {
            return null;
        }
    }

    @Override
    public void mediaPause() {
        mMediaPlayer.pause();
    }

    @Override
    public void mediaPlay() {
        mMediaPlayer.start();
    }

    @Override
    public boolean mediaPrepare() {
        // prepareAsync returns at once and success or failure arrives later through onPrepared or
        // onError, so true only means the request was accepted.
        try {
            mMediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            Log.d(TAG, "Unable to prepare MediaPlayer.", e);
            return false;
        } catch (Exception e) {
            Log.d(TAG, "Unable to prepare MediaPlayer.", e);
            return false;
        }

        return true;
    }

    @Override
    public void mediaSeekTo(int timeMSec) {
        // A seek in a state MediaPlayer rejects is dropped without notice to the caller.
        try {
            mMediaPlayer.seekTo(timeMSec);
        } catch (IllegalStateException e) { }
    }

    @Override
    public boolean mediaSetDataSource(String streamTextureUrl,
                                      String cookies,
                                      String userAgent) {
        // Headers are added only when non-empty, so a null or empty cookie or user agent sends no
        // header at all.
        Uri uri = Uri.parse(streamTextureUrl);
        HashMap<String, String> headers = new HashMap<String, String>();
        if (!TextUtils.isEmpty(cookies)) {
            headers.put("Cookie", cookies);
        }
        if (!TextUtils.isEmpty(userAgent)) {
            headers.put("User-Agent", userAgent);
        }
        // Disallow redirects to other domains.
        if (Build.VERSION.SDK_INT > 19) {
            headers.put("allow-cross-domain-redirect", "false");
        }
        // Any failure from setDataSource, such as a call in the wrong player state, is reported as
        // false rather than thrown.
        try {
            mMediaPlayer.setDataSource(ContextUtils.getApplicationContext(), uri, headers);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    @Override
    public void mediaSetPlaybackRate(float rate) {
        // Playback rate changes are ignored.
    }

    @Override
    public void mediaSetVolume(double volume) {
        // The same level goes to the left and right channels, narrowed from double to float.
        mMediaPlayer.setVolume((float) volume, (float) volume);
    }

    @Override
    public void mediaSetWebVideoSurface(Surface surface) {
        mMediaPlayer.setSurface(surface);
    }

    /**
     * After release the MediaPlayer cannot be used again, so no other method here should follow.
     */
    public void release() {
        mMediaPlayer.release();
    }

    @Override
    public void setDelegateVideoListener(MercuryMediaPlayer.DelegateVideoListener delegateVideoListener) {
        // Each call builds a new listener and re-registers all four callbacks, so the latest
        // delegate listener replaces any earlier one.
        mMediaPlayerListener = new MediaPlayerListener(delegateVideoListener);

        mMediaPlayer.setOnCompletionListener(mMediaPlayerListener);
        mMediaPlayer.setOnErrorListener(mMediaPlayerListener);
        mMediaPlayer.setOnPreparedListener(mMediaPlayerListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mMediaPlayerListener);
    }

    private class MediaPlayerListener
        implements MediaPlayer.OnCompletionListener,
                   MediaPlayer.OnErrorListener,
                   MediaPlayer.OnPreparedListener,
                   MediaPlayer.OnVideoSizeChangedListener {
        /**
         * Values compared against the extra code when what is MEDIA_ERROR_UNKNOWN.
         */
        public static final int MEDIA_ERROR_MALFORMED = -1007;
        public static final int MEDIA_ERROR_TIMED_OUT = -110;

        /**
         * Codes passed to the delegate listener's onError.
         */
        private static final int MEDIA_ERROR_FORMAT = 0;
        private static final int MEDIA_ERROR_DECODE = 1;
        private static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 2;
        private static final int MEDIA_ERROR_INVALID_CODE = 3;
        private static final int MEDIA_ERROR_SERVER_DIED = 4;

        private int mVideoWidth;
        private int mVideoHeight;

        MediaPlayerListener(MercuryMediaPlayer.DelegateVideoListener listener) {
            mOutListener = listener;
        }

        public Size getVideoSize() {
            return new Size(mVideoWidth, mVideoHeight);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mOutListener != null) {
                mOutListener.onPlaybackComplete();
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // A what value not matched below keeps 3. For MEDIA_ERROR_UNKNOWN with extra -1007 the
            // result is 1, with -110 it is 3, and any other extra gives 0.
            int errorCode = MEDIA_ERROR_INVALID_CODE;

            switch (what) {
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                  errorCode = MEDIA_ERROR_SERVER_DIED;
                  break;
                case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                  errorCode = MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK;
                  break;
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                  switch(extra) {
                      case MEDIA_ERROR_MALFORMED:
                          errorCode = MEDIA_ERROR_DECODE;
                          break;
                      case MEDIA_ERROR_TIMED_OUT:
                          errorCode = MEDIA_ERROR_INVALID_CODE;
                          break;
                      default:
                          errorCode = MEDIA_ERROR_FORMAT;
                          break;
                  }
                  break;
            }

            if (mOutListener != null) {
                mOutListener.onError(errorCode);
            }

            // Returning true marks the error as handled, so MediaPlayer does not go on to call
            // onCompletion.
            return true;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mOutListener != null) {
                mOutListener.onPrepared();
            }
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Stored before notifying, so getVideoSize already returns the new size inside the
            // callback.
            mVideoWidth = width;
            mVideoHeight = height;
            if (mOutListener != null) {
                mOutListener.onVideoSizeChanged(width, height);
            }
        }
    }
}
