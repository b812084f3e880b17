package com.lenovo.browser.video;

import android.content.Context;
import android.widget.FrameLayout;

import com.lenovo.webkit.video.LeMediaPlayer;
import com.lenovo.webkit.video.MeVideoManager;

/**
 * The full-screen player of one web video: it holds the FullscreenVideoView and drives the
 * video's LeMediaPlayer, which MeVideoManager keeps under the player id, while the page's small
 * view is away.
 */
public class PlayerView extends FrameLayout {
    private final String mPlayerId;
    private final String mVideoName;
    private final String mUrl;
    private final boolean mAllowBackground;
    private final FullscreenVideoView mFullscreenView;

    public PlayerView(Context context, String playerId, String videoName, String url, boolean allowBackground) {
        super(context);
        mPlayerId = playerId;
        mVideoName = videoName;
        mUrl = url;
        mAllowBackground = allowBackground;
        mFullscreenView = new FullscreenVideoView(context, this);
        addView(mFullscreenView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LeMediaPlayer player = getPlayer();
        if (player != null) {
            player.mediaSetStateChangeListener(new LeMediaPlayer.StateChangeListener() {
                @Override
                public void onPlayerStateChange(LeMediaPlayer.PlayerState oldState, LeMediaPlayer.PlayerState newState) {
                    mFullscreenView.onPlayerStateChanged(newState);
                }
            });
        }
    }

    private LeMediaPlayer getPlayer() {
        return MeVideoManager.getInstance().getMediaPlayerFromPlayerid(mPlayerId);
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getVideoName() {
        return mVideoName;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean getAllowBackgound() {
        return mAllowBackground;
    }

    public void setFloatViewStateListener(MeVideoManager.ManagerFloatViewListener listener) {
        mFullscreenView.setFloatViewStateListener(listener);
    }

    public LeMediaPlayer.VideoInfo getVideoInfo() {
        LeMediaPlayer player = getPlayer();
        return player != null ? player.mediaGetCurrentVideoInfo() : null;
    }

    public int getDuration() {
        LeMediaPlayer player = getPlayer();
        return player != null ? (int) player.mediaGetDuration() : 0;
    }

    public int getPosition() {
        LeMediaPlayer player = getPlayer();
        return player != null ? (int) player.mediaGetCurrentPosition() : 0;
    }

    /** Whether the player holds a video it can play: anything but idle, error or released. */
    public boolean isPlayerActive() {
        LeMediaPlayer player = getPlayer();
        if (player == null) {
            return false;
        }
        LeMediaPlayer.PlayerState state = player.mediaGetCurrentPlayerState();
        return state != LeMediaPlayer.PlayerState.STATE_IDLE && state != LeMediaPlayer.PlayerState.STATE_ERROR;
    }

    public boolean isPlaybackFinished() {
        LeMediaPlayer player = getPlayer();
        return player != null && player.mediaGetCurrentPlayerState() == LeMediaPlayer.PlayerState.STATE_PLAYBACK_COMPLETED;
    }

    public boolean isPlaying() {
        LeMediaPlayer player = getPlayer();
        return player != null && player.mediaGetCurrentPlayerState() == LeMediaPlayer.PlayerState.STATE_STARTED;
    }

    public boolean isPaused() {
        LeMediaPlayer player = getPlayer();
        return player != null && player.mediaGetCurrentPlayerState() == LeMediaPlayer.PlayerState.STATE_PAUSED;
    }

    public void play() {
        LeMediaPlayer player = getPlayer();
        if (player != null) {
            player.mediaPlay(true);
        }
    }

    public void pause() {
        LeMediaPlayer player = getPlayer();
        if (player != null) {
            player.mediaPause(true);
        }
    }

    public void seekTo(int position) {
        LeMediaPlayer player = getPlayer();
        if (player != null) {
            player.mediaSeekTo(position, true);
        }
    }

    public void setVolume(float volume) {
        LeMediaPlayer player = getPlayer();
        if (player != null) {
            player.mediaSetVolume(volume);
        }
    }

    public void setPlaybackSpeed(float speed) {
        LeMediaPlayer player = getPlayer();
        if (player != null) {
            player.mediaSetPlaybackRate(speed);
        }
    }

    /** Hands the picture back to the page's own video surface. */
    public void useWebVideoSurface() {
        LeMediaPlayer player = getPlayer();
        if (player != null) {
            player.mediaUseWebVideoSurface(true);
        }
    }

    public void exitFullScreen() {
        mFullscreenView.exitFullscreen();
        MeVideoManager.getInstance().exitFullVideoView(mPlayerId);
    }

    public void exitToFloat() {
        mFullscreenView.exitFullscreen();
        MeVideoManager.getInstance().exitFullVideoToFloat(mPlayerId, String.valueOf(getDuration()), mVideoName, getVideoInfo());
    }

    public void showControls() {
        mFullscreenView.setControlsVisible(true);
    }

    public void hideControls() {
        mFullscreenView.setControlsVisible(false);
    }

    /** Shows the controls with the play state of a paused video, e.g. after the window changed. */
    public void pauseControls() {
        refreshControls();
        mFullscreenView.setControlsVisible(true);
    }

    public void refreshControls() {
        LeMediaPlayer player = getPlayer();
        if (player != null) {
            mFullscreenView.onPlayerStateChanged(player.mediaGetCurrentPlayerState());
        }
    }
}
