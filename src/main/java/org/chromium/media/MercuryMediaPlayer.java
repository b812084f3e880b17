package org.chromium.media;

import android.util.Size;
import android.view.Surface;

/**
 * Mercury Media Player interface. This interface is used to isolate Mercury
 * Chrome from special media player.
 */
public interface MercuryMediaPlayer {
    /**
     * Returned by getType(); the bridge always reports MERCURY_MEDIA_PLAYER_TYPE_MEDIA_PLAYER,
     * whatever delegate class it loads.
     */
    static final int MERCURY_MEDIA_PLAYER_TYPE_MEDIA_PLAYER = 0;
    static final int MERCURY_MEDIA_PLAYER_TYPE_MEDIA_CODEC = 1;

    /**
     * Codes passed through mediaRequestSendHtmlVideoEvent to native unchanged, so their values
     * must match what the native side expects.
     */
    static final int HTML_VIDEO_EVENT_PLAY = 0;
    static final int HTML_VIDEO_EVENT_PAUSE = 1;
    static final int HTML_VIDEO_EVENT_SEEKING = 2;
    static final int HTML_VIDEO_EVENT_SEEKED = 3;
    static final int HTML_VIDEO_EVENT_TIMEUPDATE = 4;
    static final int HTML_VIDEO_EVENT_VOLUMECHANGE = 5;

    /**
     * Values for mediaSetVideoPlayingMode, forwarded to native as plain ints with no range check
     * on the Java side.
     */
    static final int VIDEO_MODE_NORMAL = 0;
    static final int VIDEO_MODE_DONOT_STOP_IN_BACKGROUND = 1;

    /**
     * Holds the class name of the player delegate to instantiate.
     */
    static class PlayerClassNameHolder {
        /**
         * Read by the bridge on its first delegate lookup, so a new name set afterwards only
         * affects bridges that have not yet created their delegate. The named class must implement
         * Delegate and declare a constructor taking a single String.
         */
        private static String PLAYER_CLASS_NAME = "org.chromium.media.DefaultMercuryMediaPlayerDelegate";

        public static String getPlayerClassName() {
            return PLAYER_CLASS_NAME;
        }

        /**
         * Not synchronized; the new name is not checked until a bridge tries to load it, and a bad
         * name makes that bridge's getLocalPlayer() return null.
         */
        public static void setPlayerClassName(String playerClassName) {
            PLAYER_CLASS_NAME = playerClassName;
        }
    }

    /**
     * Get type of Mercury Media Player.
     *
     * @return Type
     */
    int getType();

    /**
     * Player delegate is used to provide some proxy methods
     *
     * @return {@link Delegate}
     */
    Delegate getDelegate();

    /**
     * Delegate to mercury media player.
     */
    public interface Delegate {
        /**
         * Tells this player to prepare media. Will be followed by a call to
         * {@link DelegateVideoListener#onPrepared()} if the player finished
         * preparing, otherwise {@link DelegateVideoListener#onError(int)} will
         * be called.
         *
         * @return Whether this call was successful.
         */
        public boolean mediaPrepare();

        /**
         * Sets the player Surface if it is provided by the web.
         *
         * @param surface The surface to be used for a media player.
         */
        public void mediaSetWebVideoSurface(Surface surface);

        /**
         * Sets the data source as a content Uri.
         *
         * @param url The URL of the video.
         * @param cookie The cookie of the video.
         * @param userAgent The User-Agent of the video.
         * @return Whether the call succeeds.
         */
        public boolean mediaSetDataSource(String url, String cookie, String userAgent);

        /**
         * Sets the volume of this player.
         *
         * @param volume Volume level to set.
         */
        public void mediaSetVolume(double volume);

        /**
         * Seeks to the indicated time.
         *
         * @param timeMs Position to seek in milliseconds.
         */
        public void mediaSeekTo(int timeMs);

        /**
         * Starts the playback.
         */
        public void mediaPlay();

        /**
         * Pauses the playback.
         */
        public void mediaPause();

        /**
         * Get the current position of playback in milliseconds.
         *
         * @return Position in milliseconds
         */
        public int mediaGetCurrentPosition();

        /**
         * Get the length of the media in milliseconds.
         *
         * @return Length in milliseconds.
         */
        public int mediaGetDuration();

        /**
         * Get the size of the media.
         *
         * @return The video size.
         */
        public Size mediaGetVideoSize();

        /**
         * Sets the playback rate.
         *
         * @param playbackRate The rate at which to play.
         */
        public void mediaSetPlaybackRate(float playbackRate);

        /**
         * Sets the {@link MercuryMediaPlayer} listener.
         *
         * @param videoListener The listener to be registered.
         */
        public void setDelegateVideoListener(DelegateVideoListener videoListener);
    }

    /**
     * Notifies a video events via HTML video events.
     *
     * @param htmlVideoEvent One of the HTML_VIDEO_EVENT_* constants.
     */
    void mediaRequestSendHtmlVideoEvent(int htmlVideoEvent);

    /**
     * Notifies player should go to fullscreen mode.
     */
    void mediaRequestEnterFullscreen();

    /**
     * Notifies player should change to a specific video playing mode.
     */
    void mediaSetVideoPlayingMode(int videoPlayingMode);

    /**
     * Notifies player should use App's video surface.
     *
     * @param surface The App's video surface.
     */
    void mediaUseAppVideoSurface(Surface surface);

    /**
     * Clears App's video surface and restore to use Web's video surface.
     */
    void mediaUseWebVideoSurface();

    /**
     * This listener is used to receive player events from delegates.
     */
    public interface DelegateVideoListener {
        /**
         * Invoked when player is prepared.
         */
        void onPrepared();

        /**
         * Invoked when an error occurs during playback.
         * @param what The type of error that has occurred.
         */
        void onError(int what);

        /**
         * Invoked when playback reaches the end of the media.
         */
        void onPlaybackComplete();

        /**
         * Invoked when there is an update of the video size.
         *
         * @param width The width of the video.
         * @param height The height of the video.
         */
        void onVideoSizeChanged(int width, int height);
    }
}
