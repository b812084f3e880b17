/*
 * Adapts a browser video element to one of two engines: the MercuryMediaPlayer's own delegate when
 * its type is 1, or an ExoPlayer instance otherwise, and most public media methods branch on
 * isMercuryPlayer to pick the engine. Engine callbacks and control calls all funnel into
 * updateStateListener, which drops repeated states, notifies the StateChangeListener and then
 * forwards prepared, started, error and completion to the delegate video listener while sending
 * numbered HTML video events back through mercuryPlayer. Playback position is polled by a
 * ProgressTimer that starts once the video size is known, and each tick writes into the shared
 * VideoInfo. For ExoPlayer the expected order is mediaSetDataSource, which always tries HLS first,
 * then mediaPrepare; a source error then walks DASH, SmoothStreaming and progressive in turn
 * before an error is reported.
 */
package com.lenovo.webkit.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import org.chromium.media.MercuryMediaPlayer;

import unnamed.ProgressTimer;
import unnamed.UserAgentHelper;

public class LeMediaPlayer {
    public static final String TAG = "LeMediaPlayer";

    /**
     * Codes for the source type last built, kept in mediaDecodeType; the fallback in onPlayerError
     * and the rebuild in mediaResetSource both switch on them, and 0 means no source has been
     * built yet.
     */
    private static final int MEDIA_DECODE_HSL = 1;
    private static final int MEDIA_DECODE_DAS = 2;
    private static final int MEDIA_DECODE_SS = 3;
    private static final int MEDIA_DECODE_PS = 4;

    private MercuryMediaPlayer mercuryPlayer;
    private MercuryMediaPlayer.Delegate delegatePlayer;
    private SimpleExoPlayer mediaPlayer;
    // 解码类型
    private int mediaDecodeType;
    /**
     * Source currently handed to ExoPlayer; replaced each time a builder method runs, whether from
     * mediaSetDataSource, a fallback step or mediaResetSource.
     */
    private MediaSource mediaSource;

    /**
     * Position poller, recreated by updateProgress and cancelled on error, completion and release.
     */
    private ProgressTimer progressTimer;

    // 是否由MercuryMediaPlayer代理播放
    private boolean isMercuryPlayer = false;
    /**
     * Last state reported to a change listener; updateStateListener compares against it to drop
     * repeats.
     */
    private PlayerState curPlayerState = PlayerState.STATE_IDLE;
    /**
     * Set by mediaPrepare; until then updateStateListener notifies only the StateChangeListener
     * and runs none of its other side effects.
     */
    private MercuryMediaPlayer.DelegateVideoListener delegateVideoListener;
    private StateChangeListener changeListener;
    private VideoInfoUpdateListener videoListener;
    private Context mContext;
    /**
     * Size, duration and position of the current video; null until a video size callback arrives,
     * and both updateProgress and the started-state refresh do nothing without it.
     */
    private VideoInfo mVideoInfo;

    /**
     * Last position seen by the progress timer, so an equal reading means playback did not move;
     * zeroed on completion and used by mediaPlay to reposition an ended ExoPlayer.
     */
    private long lastPositon;

    /**
     * Built in mediaSetDataSource; every source builder passes it to its factory, so none of them
     * may run before a data source is set.
     */
    private DataSource.Factory dataSourceFactory;

    private String curUrl;
    /**
     * Set to 1 only through setVideoSurface, which makes mediaWebPlay and mediaWebPause ignore
     * calls; both web surface methods put it back to 0.
     */
    private int mMode = 0;
    /**
     * isPrepared lets delegateVideoListener.onPrepared fire at most once per instance; isWebSuface
     * records whether the web surface should carry the video.
     */
    private boolean isPrepared, isWebSuface;
    private boolean isBackground = false;
    /**
     * While isBackground is set, holds the HTML event code that mediaPlay, mediaPause or
     * mediaSeekTo would otherwise have sent.
     */
    private int lastEnent;
    /**
     * Surface given by setWebVideoSurface; mediaUseWebVideoSurface switches to it only once it is
     * non-null.
     */
    private Surface webSurface;

    /**
     * Key passed to MeVideoManager whenever speed or volume changes.
     */
    private String mPlayerId;

    /**
     * Type 1 puts the wrapper in delegate mode and maps each delegate callback onto a PlayerState;
     * any other type gets a fresh ExoPlayer instead, so exactly one engine is live.
     */
    public LeMediaPlayer(Context context, MercuryMediaPlayer mercuryMediaPlayer, String id) {
        mContext = context;
        mPlayerId = id;
        mercuryPlayer = mercuryMediaPlayer;
        if (mercuryPlayer.getType() == 1) {
            isMercuryPlayer = true;
            delegatePlayer = mercuryPlayer.getDelegate();
            delegatePlayer.setDelegateVideoListener(new MercuryMediaPlayer.DelegateVideoListener() {
                @Override
                public void onError(int errorCode) {
                    updateStateListener(PlayerState.STATE_ERROR, errorCode);
                }

                @Override
                public void onPlaybackComplete() {
                    updateStateListener(PlayerState.STATE_PLAYBACK_COMPLETED, 0);
                }

                @Override
                public void onPrepared() {
                    updateStateListener(PlayerState.STATE_PREPARED, 0);
                }

                @Override
                public void onVideoSizeChanged(int width, int height) {
                    // A size report from the delegate counts as playback having begun: VideoInfo
                    // is built from the delegate's duration and position, STARTED is reported, and
                    // polling starts now that VideoInfo exists.
                    mVideoInfo = new VideoInfo(width, height, mediaGetDuration(), mediaGetCurrentPosition());
                    Log.d(TAG, "onVideoSizeChanged mVideoInfo = " + mVideoInfo);
                    updateStateListener(PlayerState.STATE_STARTED, 0);

                    updateProgress();
                }
            });
        }

        // mediaPlayer stays null in delegate mode, which is what makes every ExoPlayer branch
        // below skip.
        if (!isMercuryPlayer && mediaPlayer == null) {
            mediaPlayer = new SimpleExoPlayer.Builder(context).build();

        }

        updateStateListener(PlayerState.STATE_IDLE, 0);
    }

    /**
     * Each builder reads curUrl and dataSourceFactory and records its own type, so a later source
     * error knows which format has just failed.
     */
    private MediaSource HLSDataSource() {
        HlsMediaSource source = new HlsMediaSource.Factory(dataSourceFactory)
                .setAllowChunklessPreparation(true)
                .createMediaSource(MediaItem.fromUri(curUrl));
        mediaDecodeType = MEDIA_DECODE_HSL;
        return source;
    }

    private MediaSource SsDataSource() {
        SsMediaSource source = new SsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(curUrl));
        mediaDecodeType = MEDIA_DECODE_SS;
        return source;
    }

    private MediaSource DASDataSource() {
        DashMediaSource source = new DashMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(curUrl));
        mediaDecodeType = MEDIA_DECODE_DAS;
        return source;
    }

    private MediaSource ProgressiveDataSource() {
        ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(curUrl));
        mediaDecodeType = MEDIA_DECODE_PS;
        return source;
    }


    /**
     * Sends a numbered event back to the page through mercuryPlayer; with no Mercury player bound
     * the event is silently dropped.
     */
    private void mediaRequestSendHtmlVideoEvent(int event) {
        if (mercuryPlayer != null) {
            Logger.log("LeMediaPlayer", "mediaRequestSendHtmlVideoEvent event = " + event);
            mercuryPlayer.mediaRequestSendHtmlVideoEvent(event);
        }
    }

    /**
     * STATE_END comes from ExoPlayer's ended state, while STATE_PLAYBACK_COMPLETED comes from the
     * delegate callback or from the progress timer seeing position reach duration.
     */
    public enum PlayerState {
        STATE_IDLE,
        STATE_INITIALIZED,
        STATE_PREPARING,
        STATE_PREPARED,
        STATE_STARTED,
        STATE_PAUSED,
        STATE_STOPED,
        STATE_PLAYBACK_COMPLETED,
        STATE_END,
        STATE_ERROR,
    }

    public interface StateChangeListener {
        void onPlayerStateChange(PlayerState oldState, PlayerState newState);
    }

    /**
     * Mutable snapshot shared by the timer, seeks and the started-state refresh, which all
     * overwrite position in place rather than building a new object.
     */
    public class VideoInfo {
        public VideoInfo(int width, int height, long duration, long position) {
            this.width = width;
            this.height = height;
            this.duration = duration;
            this.position = position;
        }

        /**
         * An unknown duration (0 or negative) never counts as complete.
         */
        public boolean isPlayComplete() {
            // For example duration 60000 with position 60000 gives true, while position 59000
            // gives false.
            return duration > 0 && position >= duration;
        }

        public int width;
        public int height;
        public long duration;
        public long position;

        @Override
        public String toString() {
            return "VideoInfo{" +
                    "width=" + width +
                    ", height=" + height +
                    ", duration=" + duration +
                    ", position=" + position +
                    '}';
        }
    }

    /**
     * onLoading fires on PREPARING and onSeekComplete on STARTED and PLAYBACK_COMPLETED, both only
     * after mediaPrepare; onPositionUpdate fires on each timer tick where the position moved.
     */
    public interface VideoInfoUpdateListener {
        void onLoading();

        void onSeekComplete();

        void onPositionUpdate(long progress);

        void onError(int what, int extra);
    }

    /**
     * Skipped until both VideoInfo and the update listener exist, so a size callback arriving
     * before mediaSetVideoInfoUpdateListener starts no timer.
     */
    private void updateProgress() {
        if (mVideoInfo == null || videoListener == null) return;
        // Cancelling first keeps a single timer alive when size changes arrive repeatedly.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        progressTimer = new ProgressTimer(Integer.MAX_VALUE, 1000, false) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A finished VideoInfo or an unbound Mercury player both report completion, and
                // that state's handler cancels this timer.
                if (mVideoInfo.isPlayComplete() || mercuryPlayer == null) {
                    updateStateListener(PlayerState.STATE_PLAYBACK_COMPLETED, 0);
                    return;
                }

                // In delegate mode a moving position reports STARTED and a stalled one PAUSED,
                // e.g. readings 5000 then 6000 report STARTED and a further 6000 reports PAUSED;
                // ExoPlayer gets those states from its own event listener, so here it only
                // receives the position.
                long position = mediaGetCurrentPosition();
                if (position != lastPositon) {
                    lastPositon = position;
                    mVideoInfo.position = position;
                    videoListener.onPositionUpdate(position);

                    if (!isMercuryPlayer) return;
                    updateStateListener(PlayerState.STATE_STARTED, 0);
                } else {
                    if (!isMercuryPlayer) return;
                    updateStateListener(PlayerState.STATE_PAUSED, 0);
                }
            }

            @Override
            public void onFinish() {

            }
        };
        // 1: timer already running
        if (progressTimer.currentState != 1) {
            progressTimer.start();
        }
    }

    /**
     * Drops a repeat of curPlayerState, tells the change listener, then, only once mediaPrepare
     * has set delegateVideoListener, runs the side effects tied to the new state.
     */
    private void updateStateListener(PlayerState newState, int errorCode) {
        if (curPlayerState == newState) return;
        Log.d(TAG, "updateStateListener PlayerState:" + newState.name() + "  error:" + errorCode);
        if (changeListener != null) {
            changeListener.onPlayerStateChange(curPlayerState, newState);
            // The stored state advances only in this branch, so with no StateChangeListener the
            // repeat check compares against the initial IDLE every time.
            curPlayerState = newState;
        }
        if (delegateVideoListener != null) {

            if (newState == PlayerState.STATE_PREPARING && videoListener != null) {
                videoListener.onLoading();
            }

            // isPrepared is only ever set to true, so a second READY after a seek or a fallback
            // does not report prepared again.
            if (newState == PlayerState.STATE_PREPARED && !isPrepared) {
                Log.d(TAG, "updateStateListener onPrepared duration:" + mediaGetDuration());
                delegateVideoListener.onPrepared();
                isPrepared = true;
            }

            // STARTED sends HTML events 3 then 4, the same pair mediaSeekTo sends after a seek,
            // and calls start on any existing timer.
            if (newState == PlayerState.STATE_STARTED) {
                if (videoListener != null) videoListener.onSeekComplete();
                mediaRequestSendHtmlVideoEvent(3);
                mediaRequestSendHtmlVideoEvent(4);

                if (progressTimer != null) progressTimer.start();
                // Refreshes position from ExoPlayer and re-sends the stored size to the delegate
                // listener; in delegate mode mediaPlayer is null and this part is skipped.
                if (mVideoInfo != null) {
                    if (mediaPlayer != null) {
                        mVideoInfo.position = mediaPlayer.getCurrentPosition();
                        delegateVideoListener.onVideoSizeChanged(mVideoInfo.width, mVideoInfo.height);
                    }
                }
            }

            // An error stops polling, goes to the delegate listener and, when a URL is known, is
            // counted by a statistics event carrying that URL.
            if (newState == PlayerState.STATE_ERROR) {
                if (progressTimer != null) progressTimer.cancel();

                delegateVideoListener.onError(errorCode);
                if (!TextUtils.isEmpty(curUrl)) {
                    ParamMap params = new ParamMap();
                    params.put(1, "url", curUrl);
                    LeStatisticsManager.trackEvent("error", "VideoPlay_State", "", 0, params);
                }
            }

            if (newState == PlayerState.STATE_PLAYBACK_COMPLETED) {
                if (progressTimer != null) progressTimer.cancel();
                // Zeroing lastPositon makes a later mediaPlay on an ended ExoPlayer seek back to
                // the start.
                lastPositon = 0;

                if (videoListener != null) videoListener.onSeekComplete();
                delegateVideoListener.onPlaybackComplete();
            }
        }
    }

    public PlayerState mediaGetCurrentPlayerState() {
        return curPlayerState;
    }

    /**
     * The delegate answers in delegate mode; with no engine bound the result is 0, as it also is
     * for mediaGetDuration.
     */
    public long mediaGetCurrentPosition() {
        if (isMercuryPlayer && delegatePlayer != null) {
            return delegatePlayer.mediaGetCurrentPosition();
        }

        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }

        return 0;
    }

    public VideoInfo mediaGetCurrentVideoInfo() {
        return mVideoInfo;
    }

    public long mediaGetDuration() {
        if (isMercuryPlayer && delegatePlayer != null) {
            return delegatePlayer.mediaGetDuration();
        }

        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }

        return 0;
    }

    /**
     * Only ExoPlayer is asked, and mediaPlayer is null in delegate mode, so that mode returns
     * false.
     */
    public boolean mediaGetPlayWhenReady() {
        if (mediaPlayer != null) {
            return mediaPlayer.getPlayWhenReady();
        }

        return false;
    }

    /**
     * The delegate path sends no HTML event; on ExoPlayer isDispatch decides whether the page
     * hears pause event 1, and in background the code is only stored in lastEnent.
     */
    public void mediaPause(boolean isDispatch) {
        if (isMercuryPlayer && delegatePlayer != null) {
            delegatePlayer.mediaPause();
            return;
        }

        if (mediaPlayer != null && mercuryPlayer != null) {
            mediaPlayer.pause();

            if (isBackground) {
                Log.i(TAG, "mediaPause isBackground call media pause this:" + this);
                lastEnent = 1;
            } else {
                Log.i(TAG, "mediaPause call media pause this:" + this);
                if (isDispatch) {
                    mediaRequestSendHtmlVideoEvent(1);
                }
            }
        }
    }

    public void mediaPlay(boolean isDispatch) {
        if (isMercuryPlayer && delegatePlayer != null) {
            delegatePlayer.mediaPlay();
            return;
        }

        if (mediaPlayer != null && mercuryPlayer != null) {
            // 4: playback ended
            if (mediaPlayer.getPlaybackState() == 4) {
                mediaSeekTo(lastPositon, true);
            }
            Log.i(TAG, "call media play this:" + this);
            mediaPlayer.play();

            if (isBackground) {
                lastEnent = 0;
            } else {
                if (isDispatch) {
                    mediaRequestSendHtmlVideoEvent(0);
                }
            }
        }
    }

    /**
     * Stores the delegate listener, which enables the side effects in updateStateListener; for
     * ExoPlayer it also attaches listeners and prepares the source set by mediaSetDataSource,
     * while in delegate mode nothing else happens.
     */
    public void mediaPrepare(MercuryMediaPlayer.DelegateVideoListener videoListener) {
        delegateVideoListener = videoListener;
        if (mediaPlayer != null && mContext != null) {
            mediaPlayer.addVideoListener(new VideoListener() {
                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                    // For ExoPlayer this is where VideoInfo is first built, which is what lets
                    // updateProgress start the timer.
                    mVideoInfo = new VideoInfo(width, height, mediaPlayer.getDuration(), mediaPlayer.getContentPosition());
                    Log.d(TAG, "onVideoSizeChanged mediaPlayer mVideoInfo = " + mVideoInfo);
                    updateProgress();
                }

                @Override
                public void onSurfaceSizeChanged(int width, int height) {

                }

                @Override
                public void onRenderedFirstFrame() {

                }
            });

            mediaPlayer.addListener(new Player.EventListener() {
                @Override
                public void onEvents(Player exoPlayer, Player.Events events) {
                    // Most event ids are only logged; only event 8 drives a state change.
                    if (events.contains(0)) {
                        Log.d(TAG, "onEvents 0 duration = " + mediaPlayer.getDuration());
                    }
                    if (events.contains(1)) {
                        Log.d(TAG, "onEvents 1 duration = " + mediaPlayer.getDuration());
                    }
                    if (events.contains(2)) {
                        Log.d(TAG, "onEvents 2 duration = " + mediaPlayer.getDuration());
                    }
                    if (events.contains(3)) {
                        Log.d(TAG, "onEvents 3 duration = " + mediaPlayer.getDuration());
                    }
                    if (events.contains(4)) {
                        Log.d(TAG, "onEvents 4 duration = " + mediaPlayer.getDuration());
                    }
                    if (events.contains(5)) {
                        Log.d(TAG, "onEvents 5 playback state = " + exoPlayer.getPlaybackState());
                    }
                    if (events.contains(6)) {
                        Log.d(TAG, "onEvents 6 isPlayWhenReady = " + exoPlayer.getPlayWhenReady());
                    }
                    if (events.contains(7)) {
                        Log.d(TAG, "onEvents 7 duration = " + mediaPlayer.getDuration());
                    }
                    if (events.contains(8)) {
                        // Playing reports STARTED; not playing with playWhenReady cleared reports
                        // PAUSED; not playing while still wanting to play reports nothing, leaving
                        // that case to onPlaybackStateChanged.
                        if (exoPlayer.isPlaying()) {
                            updateStateListener(PlayerState.STATE_STARTED, 0);
                        } else if (!exoPlayer.getPlayWhenReady()) {
                            updateStateListener(PlayerState.STATE_PAUSED, 0);
                        }

                        Log.d(TAG, "onEvents 8 isPlaying = " + exoPlayer.isPlaying() + " " + exoPlayer.getPlayWhenReady());
                    }
                    if (events.contains(9)) {

                        Log.d(TAG, "onEvents 9 duration = " + mediaPlayer.getDuration());
                    }
                    if (events.contains(10)) {
                        Log.d(TAG, "onEvents 10 duration = " + mediaPlayer.getDuration());
                    }
                    if (events.contains(11)) {
                        Log.d(TAG, "onEvents 11 duration = " + mediaPlayer.getDuration());
                    }
                    if (events.contains(12)) {
                        Log.d(TAG, "onEvents 12 duration = " + mediaPlayer.getDuration());
                    }
                    if (events.contains(13)) {
                        Log.d(TAG, "onEvents 13 duration = " + mediaPlayer.getDuration());
                    }
                }

                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    // Maps ExoPlayer states 1 to 4 onto IDLE, PREPARING, PREPARED and END, so
                    // BUFFERING raises onLoading through PREPARING and READY counts as prepared.
                    switch (playbackState) {
                        case 1:
                            Log.d(TAG, "onEvents STATE_IDLE duration = " + mediaPlayer.getDuration());
                            updateStateListener(PlayerState.STATE_IDLE, 0);
                            break;
                        case 3:
                            Log.d(TAG, "onEvents STATE_READY duration = " + mediaPlayer.getDuration());
                            updateStateListener(PlayerState.STATE_PREPARED, 0);
                            break;
                        case 2:
                            Log.d(TAG, "onEvents STATE_BUFFERING duration = " + mediaPlayer.getDuration());
                            updateStateListener(PlayerState.STATE_PREPARING, 0);
                            break;
                        case 4:
                            Log.d(TAG, "onEvents STATE_ENDED duration = " + mediaPlayer.getDuration());
                            updateStateListener(PlayerState.STATE_END, 0);
                            break;
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // Stops with reset first, reporting STOPED and sending pause event 1, before
                    // any retry or error report.
                    mediaReset();
                    switch (error.type) {
                        // 0: source error, fall back to the next source type
                        case 0:
                            // The next format follows the one that just failed: HLS, DASH,
                            // SmoothStreaming, progressive. A URL that every adaptive factory
                            // rejects is thus tried four times, and if progressive fails as well
                            // ERROR is reported with code 0.
                            switch (mediaDecodeType) {
                                case MEDIA_DECODE_HSL:
                                    mediaSource = DASDataSource();
                                    mediaPlayer.setMediaSource(mediaSource);
                                    mediaPlayer.prepare();
                                    Log.d(TAG, "onPlayerError HSL source error, do DAS");
                                    break;
                                case MEDIA_DECODE_DAS:
                                    mediaSource = SsDataSource();
                                    mediaPlayer.setMediaSource(mediaSource);
                                    mediaPlayer.prepare();
                                    Log.d(TAG, "onPlayerError DAS source error, do SS");
                                    break;
                                case MEDIA_DECODE_SS:
                                    mediaSource = ProgressiveDataSource();
                                    mediaPlayer.setMediaSource(mediaSource);
                                    mediaPlayer.prepare();
                                    Log.d(TAG, "onPlayerError SS source error, do PS");
                                    break;

                                case MEDIA_DECODE_PS:
                                    updateStateListener(PlayerState.STATE_ERROR, error.type);
                                    Log.d(TAG, "onPlayerError PS source error, do error:" + error.type);
                                    break;
                            }
                            break;
                        // Any other error type goes straight to ERROR, carrying the type as its
                        // code.
                        default:
                            updateStateListener(PlayerState.STATE_ERROR, error.type);
                            break;
                    }
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                    Log.d(TAG, "onPositionDiscontinuity:" + reason);
                }
            });

            //Prepare mediaSource
            mediaPlayer.prepare();
        }
    }

    /**
     * Delegate mode only pauses and stops polling, leaving the delegate alive; ExoPlayer is reset,
     * released and reported IDLE.
     */
    public void mediaRelease() {
        if (isMercuryPlayer && delegatePlayer != null) {
            delegatePlayer.mediaPause();
            if (progressTimer != null) {
                progressTimer.cancel();
            }
            return;
        }

        if (mediaPlayer != null) {
            mediaReset();
            mediaPlayer.release();
            updateStateListener(PlayerState.STATE_IDLE, 0);

            if (progressTimer != null) {
                progressTimer.cancel();
            }
        }
    }

    /**
     * stop(true) also clears ExoPlayer's media, so mediaResetSource or mediaSetDataSource must
     * supply a source again before playback.
     */
    public void mediaReset() {
        Log.d(TAG, "--mediaReset---");
        if (isMercuryPlayer && delegatePlayer != null) {
            delegatePlayer.mediaPause();
            return;
        }

        if (mediaPlayer != null && mercuryPlayer != null) {
            mediaPlayer.stop(true);
            updateStateListener(PlayerState.STATE_STOPED, 0);
            mediaRequestSendHtmlVideoEvent(1);
        }
    }

    /**
     * Rebuilds a source of the last tried type, e.g. after mediaReset; only progressive seeks back
     * to the saved VideoInfo position (0 when VideoInfo is null), the other formats are prepared
     * without a seek, and with type 0 nothing happens.
     */
    public void mediaResetSource() {
        if (isMercuryPlayer && delegatePlayer != null) {
            return;
        }

        if (mediaPlayer != null && !TextUtils.isEmpty(curUrl)) {
            long position = 0;

            Log.d(TAG, "reset pos: mVideoInfo is:" + mVideoInfo);
            if (mVideoInfo != null) position = mVideoInfo.position;

            switch (mediaDecodeType) {
                case MEDIA_DECODE_HSL:
                    mediaSource = HLSDataSource();
                    break;
                case MEDIA_DECODE_DAS:
                    mediaSource = DASDataSource();
                    break;
                case MEDIA_DECODE_SS:
                    mediaSource = SsDataSource();
                    break;
                case MEDIA_DECODE_PS:
                    mediaSource = ProgressiveDataSource();
                    mediaPlayer.setMediaSource(mediaSource);
                    mediaPlayer.prepare();
                    mediaPlayer.seekTo(position);
                    return;
                default:
                    return;
            }

            mediaPlayer.setMediaSource(mediaSource);
            mediaPlayer.prepare();
        }
    }

    /**
     * Sends event 2 before the ExoPlayer seek and 3 then 4 after it; in background each code goes
     * into lastEnent instead, leaving 3 as the stored value.
     */
    public void mediaSeekTo(long l, boolean isDispatch) {
        if (isMercuryPlayer && delegatePlayer != null) {
            delegatePlayer.mediaSeekTo((int) l);
            return;
        }

        if (mediaPlayer != null && mercuryPlayer != null) {
            if (isBackground) {
                lastEnent = 2;
            } else {
                if (isDispatch) {
                    mediaRequestSendHtmlVideoEvent(2);
                }
            }

            mediaPlayer.seekTo(l);
            Log.i("MeVideoManager", "seekTo:" + l + " getCurrentPosition:" + mediaPlayer.getCurrentPosition());
            // Keeps the position ExoPlayer reports right after the seek, so a later
            // mediaResetSource restores the new point.
            if (mVideoInfo != null) mVideoInfo.position = mediaPlayer.getCurrentPosition();

            if (isBackground) {
                lastEnent = 3;
            } else {
                if (isDispatch) {
                    mediaRequestSendHtmlVideoEvent(3);
                    mediaRequestSendHtmlVideoEvent(4);
                }
            }
        }
    }

    /**
     * The URL is stored in either mode; the ExoPlayer path wraps an HTTP factory using the
     * resolved user agent, 15000 ms connect and read timeouts and cross-protocol redirects, and
     * starts with HLS, leaving other formats to the error fallback. Only the source is set here;
     * mediaPrepare prepares it.
     */
    public void mediaSetDataSource(String url, String userAgent) {
        curUrl = url;

        if (mediaPlayer != null && mContext != null) {
            userAgent = UserAgentHelper.getUserAgent(mContext, userAgent);
            DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null, 15000, 15000, true);
            dataSourceFactory = new DefaultDataSourceFactory(mContext, null, httpDataSourceFactory);
            mediaSource = HLSDataSource();
            mediaPlayer.setMediaSource(mediaSource);

            updateStateListener(PlayerState.STATE_INITIALIZED, 0);
        }
    }

    public void mediaSetPlaybackRate(float f) {
        if (isMercuryPlayer && delegatePlayer != null) {
            delegatePlayer.mediaSetPlaybackRate(f);
        } else if (mediaPlayer != null) {
            PlaybackParameters playbackParameters = new PlaybackParameters(f);
            mediaPlayer.setPlaybackParameters(playbackParameters);
        }

        // MeVideoManager is told the new speed whichever engine is bound, and the same holds for
        // volume below.
        MeVideoManager.getInstance().updateWebVideoSpeed(mPlayerId, f);
    }

    public void mediaSetStateChangeListener(StateChangeListener listener) {
        changeListener = listener;
    }

    public void mediaSetVideoInfoUpdateListener(VideoInfoUpdateListener listener) {
        videoListener = listener;
    }

    public void mediaSetVolume(float f) {
        if (isMercuryPlayer && delegatePlayer != null) {
            delegatePlayer.mediaSetVolume(f);
        } else if (mediaPlayer != null && mercuryPlayer != null) {
            mediaPlayer.setVolume(f);
        }

        MeVideoManager.getInstance().updateWebVideoVoice(mPlayerId, f);
    }

    /**
     * Unlike mediaReset, stop(false) keeps the media source in ExoPlayer.
     */
    public void mediaStop() {
        if (isMercuryPlayer && delegatePlayer != null) {
            delegatePlayer.mediaPause();
            return;
        }

        if (mediaPlayer != null && mercuryPlayer != null) {
            mediaPlayer.stop(false);
            updateStateListener(PlayerState.STATE_STOPED, 0);

            mediaRequestSendHtmlVideoEvent(1);
        }
    }

    /**
     * Records the wish for the web surface and clears mode 1; the switch happens now only if a web
     * surface is already known, otherwise setWebVideoSurface applies it when one arrives.
     */
    public void mediaUseWebVideoSurface(boolean isWebSuface) {
        this.isWebSuface = isWebSuface;
        mMode = 0;

        if (isWebSuface && (mediaPlayer != null || isMercuryPlayer) && webSurface != null) {
            if (isMercuryPlayer) {
                mercuryPlayer.mediaUseWebVideoSurface();
            } else {
                mediaPlayer.clearVideoSurface();
                mediaPlayer.setVideoSurface(webSurface);
            }
            Log.d(TAG, "mediaUseWebVideoSurface isWebSuface:" + this.isWebSuface);
        }
    }

    /**
     * Page-driven pause is ignored while an app surface holds mode 1, and neither this nor
     * mediaWebPlay sends HTML events back.
     */
    public void mediaWebPause() {
        if (mMode == 1) return;
        if (isMercuryPlayer && delegatePlayer != null) {
            delegatePlayer.mediaPause();
            return;
        }

        if (mediaPlayer != null && mercuryPlayer != null) {
            Log.i(TAG, "mediaWebPause call media pause this:" + this);
            mediaPlayer.pause();
        }
    }


    public void mediaWebPlay() {
        if (mMode == 1) return;
        if (isMercuryPlayer && delegatePlayer != null) {
            delegatePlayer.mediaPlay();
            return;
        }

        if (mediaPlayer != null && mercuryPlayer != null) {
            mediaPlayer.play();
        }
    }

    public void setBackgroundStatus(boolean status) {
        isBackground = status;
    }

    /**
     * Binds an app-provided surface and stores its mode; isWebSuface is cleared so a later
     * setWebVideoSurface does not switch the delegate to the web surface.
     */
    public void setVideoSurface(Surface surface, int mode) {
        mMode = mode;
        if (isMercuryPlayer && mercuryPlayer != null) {
            mercuryPlayer.mediaUseAppVideoSurface(surface);
        } else if (mediaPlayer != null) {
            mediaPlayer.clearVideoSurface();
            mediaPlayer.setVideoSurface(surface);
        }
        isWebSuface = false;
        Log.d(TAG, "setVideoSurface isWebSuface:" + isWebSuface);
    }

    /**
     * Stores the web surface and clears mode 1; when the web surface is wanted it is attached
     * through the delegate or ExoPlayer, otherwise only ExoPlayer receives it.
     */
    public void setWebVideoSurface(Surface surface) {
        webSurface = surface;
        mMode = 0;
        if (isWebSuface) {
            if (isMercuryPlayer) {
                mercuryPlayer.mediaUseWebVideoSurface();
            } else {
                mediaPlayer.clearVideoSurface();
                mediaPlayer.setVideoSurface(surface);
            }
            Log.d(TAG, "setWebVideoSurface isWebSuface:" + isWebSuface);
            return;
        }

        if (mediaPlayer != null) {
            mediaPlayer.clearVideoSurface();
            mediaPlayer.setVideoSurface(surface);
        }
    }

    /**
     * Rebinding to a non-delegate player keeps any existing ExoPlayer. A delegate rebinding releases
     * the ExoPlayer, as isMercuryPlayer sends most calls to the delegate.
     */
    public void updateDelgatePlayer(Context context, MercuryMediaPlayer mercuryMediaPlayer) {
        // A null player leaves the current binding untouched.
        if (mercuryMediaPlayer == null) return;

        mercuryPlayer = mercuryMediaPlayer;
        // Switching to the delegate hooks the same callback mapping as the constructor; the
        // progress timer, VideoInfo and stored state are not reset here.
        if (mercuryPlayer.getType() == 1) {
            isMercuryPlayer = true;
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            delegatePlayer = mercuryPlayer.getDelegate();
            delegatePlayer.setDelegateVideoListener(new MercuryMediaPlayer.DelegateVideoListener() {
                @Override
                public void onError(int errorCode) {
                    updateStateListener(PlayerState.STATE_ERROR, errorCode);
                }

                @Override
                public void onPlaybackComplete() {
                    updateStateListener(PlayerState.STATE_PLAYBACK_COMPLETED, 0);
                }

                @Override
                public void onPrepared() {
                    updateStateListener(PlayerState.STATE_PREPARED, 0);
                }

                @Override
                public void onVideoSizeChanged(int width, int height) {
                    mVideoInfo = new VideoInfo(width, height, mediaGetDuration(), mediaGetCurrentPosition());
                    Log.d(TAG, "onVideoSizeChanged mVideoInfo = " + mVideoInfo);
                    updateStateListener(PlayerState.STATE_STARTED, 0);

                    updateProgress();
                }
            });
        } else {
            isMercuryPlayer = false;
            if (mediaPlayer == null) {
                mediaPlayer = new SimpleExoPlayer.Builder(context).build();
            }
        }
    }
}
