/*
 * Full-screen player that stacks a video surface, loading spinner, seek overlay, lock panel, title
 * bar and control bar, and fits the surface to the video's aspect ratio once layout has given it a
 * size. The child views call back into it for seek, lock, play/pause and exit actions, and it
 * passes these on to the wrapped PlayerView. A 10-second auto-hide message and the shared
 * full-screen VideoClock drive which controls are visible. It joins the clock on construction and
 * in setControlsVisible, and leaves it in hideAllControls, exitFullscreen and on detach. The lock
 * flag is static, so every instance shares it until unlockScreen or exitFullscreen clears it.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.video.LeMediaPlayer;
import com.lenovo.webkit.video.LeWebVideoInfo;
import com.lenovo.webkit.video.MeSurfaceView;
import com.lenovo.webkit.video.MeVideoManager;

import org.greenrobot.eventbus.EventBus;

import unnamed.VideoTransformEvent;

public class FullscreenVideoView extends ViewGroup implements VideoClock.TickListener {

    /**
     * Static, so all instances share one lock state; an instance built while it is true starts
     * with its title and control bars hidden.
     */
    private static boolean locked = false;

    private MeSurfaceView surfaceView;

    private LoadingView loadingView;

    private VideoControlBar controlBar;

    private VideoTopBar titleBar;

    private VideoControlView seekBar;

    private LockPanel lockPanel;

    private Handler hideHandler;

    private PlayerView player;

    private String playerId;

    private float voice = 1.0f;

    private String speed = "1.0x";

    /**
     * True from onSeekStart until onSeekFinished or endSeek clears it; while it is false,
     * onSeekProgress and onSeekEnd do nothing.
     */
    private boolean seeking;

    /**
     * Set when a seek finishes and never cleared in this class; hasSeeked reports it.
     */
    private boolean seekFinished;

    /**
     * Uniform zoom applied as the view's scale on applyVideoSize's onlyScale path; only
     * setScaleMode changes it.
     */
    private float scale = 1.0f;

    /**
     * Player info is loaded before the children are built, and player must be non-null because
     * setupChildViews reads its id. The instance joins the clock at once, so onTick runs from
     * construction.
     */
    public FullscreenVideoView(Context context, PlayerView player) {
        super(context);
        this.player = player;
        loadPlayerInfo();
        setBackgroundColor(Color.BLACK);
        setupChildViews();
        initMessageHandler();
        MeVideoManager.getInstance().getFullscreenVideoClock().addListener(this);
    }
    
    /**
     * Fits the whole video inside the surface with a transform matrix, leaving bars on two sides;
     * with onlyScale it applies the stored zoom as X and Y view scale instead. Any zero size means
     * layout or video info is not ready yet, so nothing changes.
     */
    private void applyVideoSize(int videoWidth, int videoHeight, boolean onlyScale) {
        // Keep the video aspect ratio when possible
        int viewWidth = surfaceView.getMeasuredWidth();
        int viewHeight = surfaceView.getMeasuredHeight();
        if (viewHeight == 0 || viewWidth == 0 || videoHeight == 0 || videoWidth == 0) {
            return;
        }
        if (onlyScale) {
            surfaceView.setScaleX(scale);
            surfaceView.setScaleY(scale);
        } else {
            int newWidth = 0;
            int newHeight = 0;
            // Example: a 1920x1080 video in a 2000x1200 view gives ratio 0.5625 and h 1125; since
            // 1200 > 1125 the size is 2000x1125 at offset 0,37. A 1080x1920 video gives h 3555, so
            // the height is capped at 1200, the width becomes 675 and the offset is 662,0.
            double ratio = videoHeight / (double) videoWidth;
            int h = (int) (viewWidth * ratio);
            if (viewHeight > h) {
                newWidth = viewWidth;
                newHeight = h;
            } else {
                newHeight = viewHeight;
                newWidth = (int) (viewHeight / ratio);
            }
            int x = (viewWidth - newWidth) / 2;
            int y = (viewHeight - newHeight) / 2;
            Log.v("FV", "video="+videoWidth+"x"+videoHeight+" view="+viewWidth+"x"+viewHeight+" newView="+newWidth+"x"+newHeight+" off="+x+","+y);
            Matrix m = new Matrix();
            surfaceView.getTransform(m);
            // Scale factors are relative to the full view, and the translate is applied after
            // scaling, so the offset is in view pixels and centres the image.
            m.setScale(newWidth / (float) viewWidth, newHeight / (float) viewHeight);
            m.postTranslate(x, y);
            surfaceView.setTransform(m);
        }
    }

    /**
     * Copies the volume and speed label that MeVideoManager keeps for this player's id, so full
     * screen starts with the player's current settings.
     */
    private void loadPlayerInfo() {
        if (player != null) {
            playerId = player.getPlayerId();
            LeWebVideoInfo playerInfo = MeVideoManager.getInstance().getWebVideoInfo(playerId);
            voice = playerInfo.voice;
            speed = playerInfo.speed;
        }
    }

    /**
     * Children are added in drawing order, with the surface at the bottom and the control bar on
     * top.
     */
    private void setupChildViews() {
        setVisibility(VISIBLE);
        surfaceView = new MeSurfaceView(getContext(), player.getPlayerId());
        addView(surfaceView);

        loadingView = new LoadingView(getContext(), this);
        addView(loadingView);

        seekBar = new VideoControlView(getContext(), this);
        addView(seekBar);

        lockPanel = new LockPanel(getContext(), this);
        addView(lockPanel);

        titleBar = new VideoTopBar(getContext(), this);
        if (isLocked()) {
            titleBar.setVisibility(INVISIBLE);
        }
        addView(titleBar);

        controlBar = new VideoControlBar(getContext(), this);
        if (isLocked()) {
            controlBar.setVisibility(INVISIBLE);
        }
        addView(controlBar);

        // Deferred because the surface has no measured size until layout runs.
        scheduleVideoSizing();

    }

    /**
     * One-shot global layout listener that sizes the video after the next layout pass. It removes
     * itself even when the player has no video info yet; onVideoInfoChanged schedules another pass
     * once info exists.
     */
    private void scheduleVideoSizing() {
        if (surfaceView != null) {
            surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    LeMediaPlayer.VideoInfo videoInfo = player.getVideoInfo();
                    if (videoInfo != null) {
                        applyVideoSize(videoInfo.width, videoInfo.height, false);
                    }
                    surfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Message 1003 is the auto-hide timer; when it fires, the controls are hidden only if the
     * video is still playing, so a paused video keeps them.
     */
    private void initMessageHandler() {
        hideHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1003:
                        if (player.isPlaying()) {
                            hideAllControls();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Toggles playback: if playing, hideControls pauses; otherwise showControls plays. Nothing
     * happens while locked, while the player is inactive, while the finished flag checked by
     * isPreparing is set, or during a seek.
     */
    public void updateControls() {
        if (isLocked()) {
            return;
        }
        if (!isReady()) {
            return;
        }
        if (isPreparing()) {
            return;
        }
        if (isSeeking()){
            return;
        }
        if (isPlaying()) {
            hideControls();
        } else {
            showControls();
        }

    }

    public void setVoice(float v) {
        voice = v;
        if (player != null) {
            player.setVolume(voice);
        }
    }

    /**
     * Ends the seek, cancels any pending or visible spinner and hides the controls.
     */
    public void onSeekFinished(int position) {
        seeking = false;
        seekFinished = true;
        loadingView.cancelShow();
        setControlsVisible(false);
    }

    /**
     * Every state except STATE_STARTED shows the play icon.
     */
    public void onPlayerStateChanged(LeMediaPlayer.PlayerState state) {
        if (state != LeMediaPlayer.PlayerState.STATE_STARTED) {
            if (controlBar != null) {
                controlBar.showPlayIcon();
            }
        } else {
            if (controlBar != null) {
                controlBar.showPauseIcon();
            }
        }
    }

    /**
     * Only the label is kept, for getSpeed; the numeric rate goes only to the player.
     */
    public void setSpeed(String speedText, float playbackSpeed) {
        speed = speedText;
        if (player != null) {
            player.setPlaybackSpeed(playbackSpeed);
        }
    }

    /**
     * Shows or hides all overlays together. Any earlier auto-hide message is dropped, so at most
     * one is pending, and showing posts a fresh 10-second one. The clock listener is re-added
     * either way, and addListener ignores duplicates.
     */
    public void setControlsVisible(boolean visible) {
        lockPanel.setLockState(visible, true);
        titleBar.show(visible);
        controlBar.show(visible);
        seekBar.showControls(visible);

        hideHandler.removeMessages(1003);
        if (visible) {
            hideHandler.sendMessageDelayed(hideHandler.obtainMessage(1003), 10 * 1000);
        }

        MeVideoManager.getInstance().getFullscreenVideoClock().addListener(this);
    }

    /**
     * While locked a tap toggles only the lock panel, whose isShown reports its hint's visibility.
     * Otherwise the control bar's visibility decides between showing all and hiding all.
     */
    public void toggleControls() {
        if (locked) {
            if (lockPanel.isShown()) {
                lockPanel.fadeOutLock();
            } else {
                lockPanel.setLockState(true, true);
            }
            return;
        }
        if (controlBar.getVisibility() == INVISIBLE) {
            setControlsVisible(true);
        } else {
            hideAllControls();
        }
    }

    /**
     * The static lock is cleared first because the lock panel reads isLocked to pick its icon.
     * showHint controls only the toast; the statistics event is sent every time.
     */
    public void unlockScreen(boolean showHint) {
        locked = false;
        titleBar.show(true);
        controlBar.show(true);
        lockPanel.setLockState(true, true);
        if (isPlaying()) {
            seekBar.hidePlayButton();
        } else {
            seekBar.showPlayButton();
        }
        if (showHint) {
            LeControlCenter.getInstance().toast(R.string.video_screen_unlocked);
        }
        LeStatisticsManager.trackEvent("lockoff", "VideoPlay_FullScreen", "", 0);
    }

    /**
     * The spinner is scheduled only while playing and cancelled otherwise; the player seeks in
     * both cases.
     */
    public void onBufferingStart(int position) {
        if (isPlaying()) {
            loadingView.setLoadingText(getResources().getString(R.string.video_loading));
            loadingView.scheduleShow();
        } else {
            loadingView.cancelShow();
        }
        player.seekTo(position);
    }

    /**
     * Also leaves the clock, so onTick stops until setControlsVisible registers again; the clock
     * stops ticking if this was its last listener.
     */
    public void hideAllControls() {
        lockPanel.fadeOutLock();
        titleBar.hide();
        controlBar.hide();
        seekBar.hideControls();
        hideHandler.removeMessages(1003);

        MeVideoManager.getInstance().getFullscreenVideoClock().removeListener(this);
    }

    /**
     * Refused while locked or when the duration is 0 or less. In that case seeking stays false, so
     * the progress and end callbacks of the same gesture are ignored too.
     */
    public void onSeekStart(int position) {
        if (locked) {
            return;
        }
        if (hasNoDuration()) {
            return;
        }
        if (controlBar.getVisibility() == VISIBLE) {
            setControlsVisible(false);
        }
        seeking = true;
        seekBar.setSeekTargetPosition(position);
        seekBar.resetControls();
        controlBar.setPosition(position);
    }

    public void endSeek() {
        seeking = false;
        loadingView.cancelShow();
    }

    public void onSeekProgress(int position) {
        if (locked) {
            return;
        }
        if (!seeking) {
            return;
        }
        seekBar.setSeekTargetPosition(position);
        controlBar.setPosition(position);
    }

    /**
     * Runs once a second while registered. While playing, the spinner and play button stay hidden.
     * While paused and unlocked, the play button replaces pause. While locked and paused nothing
     * changes, so the buttons that lockScreen hid stay hidden.
     */
    @Override
    public void onTick() {
        if (isPlaying()) {
            loadingView.cancelShow();
            seekBar.hidePlayButton();
        } else {
            if (!locked) {
                seekBar.showPlayButton();
                seekBar.hidePauseButton();
            }
        }
    }

    /**
     * Re-showing controls that are already visible restarts their auto-hide. onBufferingStart then
     * performs the actual player seek, and seeking stays true until onSeekFinished or endSeek.
     */
    public void onSeekEnd(final int position) {
        if (locked) {
            return;
        }
        if (!seeking) {
            return;
        }
        if (controlBar.getVisibility() == VISIBLE) {
            setControlsVisible(true);
        }
        seekBar.setSeekTargetPosition(position);
        seekBar.refreshControls();
        controlBar.setPosition(position);
        // If the video is not playing, onBufferingStart cancels this scheduled spinner straight
        // away.
        loadingView.scheduleShow();
        onBufferingStart(position);
    }

    /**
     * Resumes playback. When locked, only the lock panel's fade timer is refreshed, and only if
     * the panel is visible.
     */
    public void showControls() {
        controlBar.showPauseIcon();
        if (!locked) {
            if (controlBar.getVisibility() == VISIBLE) {
                setControlsVisible(true);
            }
        } else {
            if (lockPanel.getVisibility() == VISIBLE) {
                lockPanel.setLockState(true, true);
            }
        }
        player.play();
    }

    /**
     * Pauses playback. When locked, the panel shows its current icon and hint with no auto-fade.
     */
    public void hideControls() {
        controlBar.showPlayIcon();
        if (!locked) {
            if (controlBar.getVisibility() == VISIBLE) {
                setControlsVisible(false);
            }
        } else {
            if (lockPanel.getVisibility() == VISIBLE) {
                lockPanel.setLockState(false, true);
            }
        }
        player.pause();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public float getLastScale() {
        return scale;
    }

    public int getPosition() {
        return player.getPosition();
    }

    public String getSpeed() {
        return speed;
    }

    public String getUrl() {
        return player.getUrl();
    }

    public String getVideoName() {
        return player.getVideoName();
    }

    public float getVoice() {
        return voice;
    }

    public PlayerView getmParent() {
        return player;
    }

    /**
     * While locked only a toast appears; otherwise the spinner and overlays are cleared before the
     * player leaves full screen.
     */
    public void pauseVideo() {
        if (locked) {
            LeControlCenter.getInstance().toast(R.string.video_screen_locked);
        } else {
            loadingView.cancelShow();
            hideAllControls();
            player.exitFullScreen();
        }
    }

    /**
     * Same lock guard as pauseVideo, but the player switches to its floating mode.
     */
    public void stopVideo() {
        if (locked) {
            LeControlCenter.getInstance().toast(R.string.video_screen_locked);
        } else {
            loadingView.cancelShow();
            hideAllControls();
            player.exitToFloat();
        }
    }

    /**
     * Resets the static lock without a toast, so the next full-screen instance starts unlocked.
     */
    public void exitFullscreen() {
        unlockScreen(false);
        loadingView.cancelShow();
        MeVideoManager.getInstance().getFullscreenVideoClock().removeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MeVideoManager.getInstance().getFullscreenVideoClock().removeListener(this);
    }

    /**
     * The lock panel shows the unlock icon with the hint hidden and a 5-second auto-fade armed.
     */
    public void lockScreen() {
        locked = true;
        titleBar.hide();
        controlBar.hide();
        lockPanel.setLockState(true, false);
        seekBar.refreshControls();
        seekBar.hidePlayButton();
        seekBar.hidePauseButton();
        LeControlCenter.getInstance().toast(R.string.video_screen_locked);
        LeStatisticsManager.trackEvent("lockon", "VideoPlay_FullScreen", "", 0);
    }

    /**
     * A duration of 0 or less disables seeking in onSeekStart.
     */
    public boolean hasNoDuration() {
        return getDuration() <= 0;
    }

    public boolean isReady() {
        return player.isPlayerActive();
    }

    public boolean isSeeking() {
        return seeking;
    }

    public boolean isPreparing() {
        return player.isPlaybackFinished();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean hasSeeked() {
        return seekFinished;
    }

    /**
     * Re-fits the video after the next layout and posts a VideoTransformEvent on the default
     * EventBus.
     */
    public void transformToPlayer() {
        LeStatisticsManager.trackEvent("transformpl", "VideoPlay_FullScreen", "", 0);

        scheduleVideoSizing();

        EventBus.getDefault().post(new VideoTransformEvent());
    }

    public void refreshSeekBar() {
        if (seekBar != null) {
            seekBar.release();
        }
    }

    public void onVideoInfoChanged() {
        if (player.getVideoInfo() != null && surfaceView != null) {
            scheduleVideoSizing();
        }
    }

    /**
     * The control bar is pinned to the bottom edge; everything else is placed at the top-left.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        ViewUtils.layoutAt(seekBar, 0, 0);
        ViewUtils.layoutAt(lockPanel, 0, 0);

        int mx = 0;
        int my = 0;
        mx = (w - loadingView.getMeasuredWidth()) / 2;
        // Centred vertically by the icon size only, so the icon sits centred and the text hangs
        // below it; for example, a 1080-pixel height and a 246-pixel icon give y 417.
        my = (h - loadingView.getLoadingImageSize()) / 2;
        ViewUtils.layoutAt(loadingView, mx, my);

        ViewUtils.layoutAt(titleBar, 0, 0);
        ViewUtils.layoutAt(controlBar, 0, h - controlBar.getMeasuredHeight());

        ViewUtils.layoutAt(surfaceView, 0, 0);
    }

    /**
     * Takes the parent's full size in any spec mode; LoadingView fixes its own size in its
     * onMeasure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);

        ViewUtils.measureView(seekBar, w, h);
        ViewUtils.measureView(lockPanel, w, h);
        ViewUtils.measureView(loadingView, 0, 0);
        ViewUtils.measureView(titleBar, w, 0);
        ViewUtils.measureView(controlBar, w, 0);

        ViewUtils.measureView(surfaceView, w, h);
    }

    public void setFloatViewStateListener(MeVideoManager.ManagerFloatViewListener listener) {
        if (surfaceView != null) {
            surfaceView.setFloatViewStateListener(listener, player.getAllowBackgound());
        }
    }

    /**
     * A repeated value returns early, so no statistics event is sent. The zoom is stored and
     * applied only when video info exists, e.g. 1.0 to 1.5 sets both scales to 1.5, but the event
     * is tracked either way.
     */
    public void setScaleMode(float newscale) {
        if (scale == newscale) return;
        LeMediaPlayer.VideoInfo videoInfo;
        if ((videoInfo = player.getVideoInfo()) != null) {
            scale = newscale;
            applyVideoSize(videoInfo.width, videoInfo.height, true);
        }
        ParamMap pm = new ParamMap();
        pm.put(1, "value", String.valueOf(newscale));
        LeStatisticsManager.trackEvent("scale", "VideoPlay_FullScreen", "", 0, pm);
    }

}
