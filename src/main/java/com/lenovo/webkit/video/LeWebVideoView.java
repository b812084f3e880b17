/*
 * Overlays a native player's surface and controls on a web page video, bound to a LeMediaPlayer
 * that MeVideoManager returns for a player id. initView finds the views, binds the player through
 * updatePlayerListener and ends with init, which applies the stored speed and volume and may
 * resume playback. After that, player callbacks drive the seek bar, time text, play icons and
 * surface size. Scale, volume, speed and the play flag are loaded from MeVideoManager's stored
 * info for the id and written back on dismiss or updateWebInfo. In assistant mode, chosen from the
 * page URL, only the float and fullscreen buttons show; otherwise a tap shows the controls, which
 * a delayed task hides again while playing.
 */
package com.lenovo.webkit.video;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.home.view.LeBaseView;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.webvideolist.LeWebvideoListManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.LeWebView;
import com.melsaro.webkit.WebView;

import java.util.Formatter;
import java.util.Locale;

import com.lenovo.browser.core.net.LeNetStatus;

public class LeWebVideoView extends LeBaseView {
    public static final String TAG = "MeVideoManager";
    /**
     * Caps the centre play button at this fraction of the view height; for a 300 px tall view the
     * button may be at most 99 px square.
     */
    private static final float FULL_CONTORL_SCALE = 0.33f;
    private String mPlayerId;
    private MeVideoManager.ManagerFloatViewListener mFloatViewStateListener;
    private MeSurfaceView mSurfaceView;

    private RelativeLayout rl_video_title;
    private ImageView iv_full_control;
    private TextView tv_video_title;
    private TextView tv_video_scale;
    private ImageView iv_video_feeback;

    private LinearLayout ll_bottom_control;
    private SeekBar seek_bar;
    private ImageView iv_play_control;
    private TextView tv_play_time;
    private ImageView iv_play_voice;
    private TextView tv_play_speed;
    private ImageView iv_play_floatview;
    private ImageView iv_play_fullscreen;

    private ImageView iv_assistant_float;
    private ImageView iv_assistant_fullscreen;
    private ImageView iv_video_share;
    private View v_video_bottom;
    private View v_video_top;
    private TextView tv_not_net;
    /**
     * When true, dismiss leaves the player's surface alone instead of handing rendering back to
     * the web surface; updatePlayerListener resets it to false on each rebind.
     */
    private boolean bIsExtra;

    /**
     * Last position the user dragged to; it is applied only when the touch is released.
     */
    private int mProgress;
    private ViewGroup mContainer;
    /**
     * Bound to the main looper so closeTask can touch views; it only carries the delayed hide of
     * the controls.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private WebView mWebView;
    /**
     * Last geometry passed to initViewLayout; lastWidth above zero tells the state listener that a
     * layout exists and can be replayed.
     */
    private float lastX;
    private float lastY;
    private float lastWidth;
    private float lastHeight;

    private LeMediaPlayer mMecuryPlayer;
    private LeMediaPlayer.VideoInfo mVideoInfo;

    /**
     * mScale is the scale the user picked, while curScale is the one last applied to the surface,
     * saved on dismiss and preselected in the scale popup.
     */
    private volatile float mScale = 1;
    private volatile float curScale = 1;
    /**
     * Volume from 0 to 1, taken as voice popup progress divided by 100.
     */
    private float mVoice = 1f;
    /**
     * Speed kept as its display label; the default "1.0x" label makes showControl show a generic
     * speed text instead.
     */
    private String mSpeed = "1.0x";
    private LinearLayout ll_assistant;
    /**
     * Left, top, right and bottom of the view, as set by initLocation.
     */
    private RectF mLocation;
    private boolean isAssistent;

    /**
     * Position ticks refresh the seek bar and time text, and loading shows a message that seek
     * completion hides again.
     */
    LeMediaPlayer.VideoInfoUpdateListener videoListener = new LeMediaPlayer.VideoInfoUpdateListener() {

        @Override
        public void onPositionUpdate(long pos) {
            updateDuration();
        }

        @Override
        public void onLoading() {
            showNoNetText(true, R.string.common_loading_text);
        }

        @Override
        public void onSeekComplete() {
            showNoNetText(false, R.string.common_loading_text);
        }

        @Override
        public void onError(int what, int extra) {
            Log.e(TAG, "playControl  onError:" + what + "  " + extra);
        }


    };

    /**
     * Every transition refetches the video info, so the surface can be resized once the player
     * knows the video's dimensions.
     */
    LeMediaPlayer.StateChangeListener stateChangeListener = new LeMediaPlayer.StateChangeListener() {
        @Override
        public void onPlayerStateChange(LeMediaPlayer.PlayerState fromState, LeMediaPlayer.PlayerState toState) {
            mVideoInfo = mMecuryPlayer.mediaGetCurrentVideoInfo();
            boolean isPlaying = toState == LeMediaPlayer.PlayerState.STATE_STARTED;
            // On entering STARTED with a layout already applied, the last box is laid out again so
            // the surface takes the video's aspect ratio.
            if (isPlaying && mVideoInfo != null && lastWidth > 0) {
                initViewLayout(lastX, lastY, lastWidth, lastHeight);
            }
            //如果是辅助辑动画
            if (isAssistent) {
                ll_assistant.setVisibility(View.VISIBLE);
            } else {
                // Icons are left unchanged during PREPARING; any other state that is not STARTED
                // shows the play icon and centre button.
                if (toState != LeMediaPlayer.PlayerState.STATE_PREPARING) {
                    showPlayControl(!isPlaying);
                }
                // 加载错误
                if ("STATE_ERROR".equals(toState.name())) {
                    Log.e(TAG, "onPlayerStateChange  STATE_ERROR:");
                    if (LeNetStatus.isNetworkBad()) {
                        showNoNetText(true, R.string.common_bad_network_two);
                    }
                } else {
                    showNoNetText(false, R.string.common_bad_network_two);
                }
            }
        }


    };

    private SeekBar.OnSeekBarChangeListener barChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // updateDuration calls setProgress with fromUser false, so playback ticks never
            // overwrite the user's chosen position.
            if (fromUser) {
                mProgress = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeking happens once on release rather than on every drag step.
            seekPlay(mProgress);
        }
    };
    /**
     * Delay in milliseconds before the controls hide, here 10 seconds.
     */
    private int delayTimes = 10000;
    /**
     * Dismisses any open popup, then hides the overlay controls only if the video is still
     * playing, so a paused video keeps its controls.
     */
    private Runnable closeTask = new Runnable() {
        @Override
        public void run() {

            LeWebVideoPopup.dismis();
            if (isPlaying()) {
                ll_bottom_control.setVisibility(View.GONE);
                rl_video_title.setVisibility(View.GONE);
                v_video_bottom.setVisibility(View.GONE);
                v_video_top.setVisibility(View.GONE);
                iv_full_control.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Whether init should resume playback; filled from the stored play flag for this player id.
     */
    public boolean isDismissPlay = true;
    /**
     * Makes init run once per bound player; updatePlayerListener clears it on rebind.
     */
    private boolean isInitPlayer;

    /**
     * Assistant mode is decided once here from the web view's URL and is not re-evaluated later.
     */
    public LeWebVideoView(ViewGroup container, WebView wv, String id) {
        super(container.getContext(), container, R.layout.layout_web_video_view);
        isAssistent = LeWebvideoListManager.isAssistent(wv.getUrl());
        Log.i(TAG, "LeWebVideoView builid isAssistent =" + isAssistent);
        mLocation = new RectF();
        mContainer = container;
        mWebView = wv;
        mPlayerId = id;
    }

    public boolean isAssistentMode() {
        return isAssistent;
    }

    public RectF getLocation() {
        return mLocation;
    }

    /**
     * Converts a width and height into right and bottom edges; x 10, y 20, w 100, h 50 gives (10,
     * 20, 110, 70).
     */
    public void initLocation(float x, float y, float w, float h) {
        mLocation.set(x, y, x + w, y + h);

    }

    @Override
    public void initView() {
        Log.i(TAG, "LeWebVideoView initView " + isAssistent);
        // The setVisibility override acts only while isInitState holds, which needs a bound player
        // in a started range, so whether this hides anything depends on the player state at this
        // point.
        setVisibility(View.GONE);//上来先隐藏
        // The player is bound before the views are wired because init, called last, uses
        // mMecuryPlayer.
        updatePlayerListener();
        EnterFullscreenClick enterFullscreenClick = new EnterFullscreenClick();
        EnterFloatClick enterFloatClick = new EnterFloatClick();
        PlayControlClick playControlClick = new PlayControlClick();
        // A tap anywhere on the video shows the controls again and restarts the hide timer.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showControl();
            }
        });
        v_video_bottom = findView(R.id.v_video_bottom);
        v_video_top = findView(R.id.v_video_top);
        ll_assistant = (LinearLayout) findView(R.id.ll_assistant);
        iv_assistant_float = (ImageView) findView(R.id.iv_assistant_float);
        iv_assistant_fullscreen = (ImageView) findView(R.id.iv_assistant_fullscreen);
        mSurfaceView = (MeSurfaceView) findView(R.id.me_surface_view);
        tv_not_net = (TextView) findView(R.id.tv_not_net);
        rl_video_title = (RelativeLayout) findView(R.id.rl_video_title);
        iv_full_control = (ImageView) findView(R.id.iv_full_control);
        tv_video_title = (TextView) findView(R.id.tv_video_title);
        tv_video_scale = (TextView) findView(R.id.tv_video_scale);
        iv_video_feeback = (ImageView) findView(R.id.iv_video_feeback);

        ll_bottom_control = (LinearLayout) findView(R.id.ll_bottom_control);
        seek_bar = (SeekBar) findView(R.id.seek_bar);
        iv_play_control = (ImageView) findView(R.id.iv_play_control);
        tv_play_time = (TextView) findView(R.id.tv_play_time);
        iv_play_voice = (ImageView) findView(R.id.iv_play_voice);
        tv_play_speed = (TextView) findView(R.id.tv_play_speed);
        iv_play_floatview = (ImageView) findView(R.id.iv_play_floatview);
        iv_play_fullscreen = (ImageView) findView(R.id.iv_play_fullscreen);
        iv_assistant_fullscreen.setOnClickListener(enterFullscreenClick);
        iv_assistant_float.setOnClickListener(enterFloatClick);
        iv_full_control.setOnClickListener(playControlClick);
        seek_bar.setOnSeekBarChangeListener(barChangeListener);
        iv_play_control.setOnClickListener(playControlClick);

        tv_play_speed.setOnClickListener(new SpeedClick());
        iv_play_voice.setOnClickListener(new VoiceClick());
        tv_video_scale.setOnClickListener(new ScreenScaleClick());
        iv_video_feeback.setOnClickListener(new VideoFeedBack());
        iv_play_floatview.setOnClickListener(enterFloatClick);
        iv_play_fullscreen.setOnClickListener(enterFullscreenClick);

        // These helpers return early on null views, so they must run after all findView calls
        // above.
        showAssistant(isAssistent);
        updateScaleText(tv_video_scale, mScale);
        showPlayControl(true);
        updateDuration();
        showControl();
        init();
    }

    /**
     * True for states whose ordinal lies from STARTED up to but excluding PLAYBACK_COMPLETED, so
     * it relies on the declaration order of PlayerState.
     */
    private boolean isInitState() {
        return mMecuryPlayer != null && mMecuryPlayer.mediaGetCurrentPlayerState() != null
                && mMecuryPlayer.mediaGetCurrentPlayerState().ordinal() >= LeMediaPlayer.PlayerState.STATE_STARTED.ordinal()
                && mMecuryPlayer.mediaGetCurrentPlayerState().ordinal() < LeMediaPlayer.PlayerState.STATE_PLAYBACK_COMPLETED.ordinal();
    }

    /**
     * Applies the stored speed and volume, resumes if the stored flag says so, and pauses again
     * when another page is the one showing, since only that page's video should play.
     */
    private void init() {
        Log.d(TAG, "LeWebVideoView init");
        if (!isInitPlayer) {
            Logger.log(TAG, "LeWebVideoView init " + mVoice + "  " + mSpeed + " " + isDismissPlay + "  isReset:" + isInitPlayer);
            // getSpeedFloat turns the stored label into the rate the player expects.
            mMecuryPlayer.mediaSetPlaybackRate(LeWebVideoPopup.getSpeedFloat(mSpeed));
            mMecuryPlayer.mediaSetVolume(mVoice);
            //上一个动画是否要播放
            if (isDismissPlay) {
                reStart();
            }
            //如果多个弹出动画，关闭其中一个动画暂停播放
            LeWebView lwv = LeControlCenter.getCurrentShowingWebView();
            // TextUtils.equals treats two null URLs as equal and one null as different, so a
            // missing URL on one side leads to a pause.
            if (lwv != null && !TextUtils.equals(lwv.getCurrUrl(), mWebView.getUrl())) {
                pause();
            }
            isInitPlayer = true;
        }
    }

    /**
     * Resizes the content view to the given box when size or position changed, caps the centre
     * button, then fits the surface inside the box scaled by mScale while keeping the video's
     * aspect ratio.
     */
    private void initViewLayout(float x, float y, float width, float height) {
        if (contentView != null) {
            ViewGroup.LayoutParams p = contentView.getLayoutParams();
            int w = contentView.getMeasuredWidth();
            int h = contentView.getMeasuredHeight();
            // Measured sizes are zero before the first layout pass, so the first call with a
            // non-zero box always applies it.
            if (p != null && (w != width || h != height || lastX != x || lastY != y)) {
                p.height = (int) height;
                p.width = (int) width;
                contentView.setLayoutParams(p);
                initLocation(x, y, width, height);
                lastX = x;
                lastY = y;
                lastWidth = width;
                lastHeight = height;
                contentView.requestLayout();
                Log.d(TAG, "initViewLayout x=" + x + " y=" + y + " width=" + width + " height=" + height);
            }
        }

        // Assistant mode has no centre button or visible surface to size, so it stops after
        // positioning.
        if (isAssistent) {
            return;
        }

        if (iv_full_control != null) {
            FrameLayout.LayoutParams pp = (FrameLayout.LayoutParams) iv_full_control.getLayoutParams();
            if (pp != null) {
                int mw = (int) (height * FULL_CONTORL_SCALE);
                // The button is only shrunk to fit short views, never enlarged.
                if (pp.height > mw) {
                    pp.height = mw;
                    pp.width = mw;
                    iv_full_control.setLayoutParams(pp);
                }
            }
        }

        // With mScale 0.5 and a 600 by 400 box the surface must fit in 300 by 200.
        float nw = width * mScale;
        float nh = height * mScale;


        //曲面播放需要重新设置宽高
        if (mSurfaceView != null && mVideoInfo != null && mVideoInfo.width > 0) {

            // Landscape 1920x1080 in a 600x400 box at scale 1 gets width 600 and height
            // 1080*600/1920 = 337; portrait 720x1280 gets height 400 and width 720*400/1280 = 225.
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
            p.gravity = Gravity.CENTER;
            if (p != null) {
                // A square video falls into the else branch and is sized by the height.
                if (mVideoInfo.width > mVideoInfo.height) {
                    p.width = (int) nw;//设置为最大宽度
                    p.height = (int) (mVideoInfo.height * nw / mVideoInfo.width);
                } else {
                    p.width = (int) (mVideoInfo.width * nh / mVideoInfo.height);
                    p.height = (int) nh;//设置为最大高度
                }
                mSurfaceView.setLayoutParams(p);
            }
            // Records the applied scale, which dismiss saves for this player id.
            curScale = mScale;
        }

    }

    /**
     * These three state checks return false while no player is bound.
     */
    public boolean isPlaying() {
        return mMecuryPlayer != null && mMecuryPlayer.mediaGetCurrentPlayerState() == LeMediaPlayer.PlayerState.STATE_STARTED;
    }

    public boolean isComplete() {
        return mMecuryPlayer != null && mMecuryPlayer.mediaGetCurrentPlayerState() == LeMediaPlayer.PlayerState.STATE_PLAYBACK_COMPLETED;
    }

    public boolean isPause() {
        return mMecuryPlayer != null && mMecuryPlayer.mediaGetCurrentPlayerState() == LeMediaPlayer.PlayerState.STATE_PAUSED;
    }


    public void pause() {
        if (mMecuryPlayer != null) {
            Log.i(TAG, "LeWebVideoView do pause");
            mMecuryPlayer.mediaPause(true);
        }
    }

    /**
     * Hands rendering back to the web page's own video surface.
     */
    private void setUseWebSurface() {
        if (mMecuryPlayer != null) {
            mMecuryPlayer.mediaUseWebVideoSurface(true);
            Logger.debug(TAG, "LeWebVideoView setUseWebSurface");
        }
    }

    /**
     * Does nothing if already playing; it notifies the manager before starting so other players
     * can react, then shows the controls with a fresh timer.
     */
    public void reStart() {
        if (!isPlaying()) {
            Log.i(TAG, "LeWebVideoView do reStart");
            MeVideoManager.getInstance().notifyOnOtherPlayerPlay(this);
            mMecuryPlayer.mediaPlay(true);
            showControl();
        }
    }

    /**
     * Saves the current state before pausing, so the stored play flag reflects whether the video
     * was playing before dismissal; a completed video stores nothing.
     */
    public void dismiss(boolean isPauseOnDismiss) {
        if (!isComplete()) {
            Log.i(TAG, "LeWebVideoView dismiss " + mVoice + "  " + mSpeed + " " + isPlaying() + "   mPlayerId:" + mPlayerId);
            // The saved isPlaying value becomes isDismissPlay on the next bind, which decides
            // whether init resumes.
            MeVideoManager.getInstance().addWebVideoInfo(mPlayerId, new LeWebVideoInfo(curScale, mVoice, mSpeed, isPlaying()));
        }
        if (!bIsExtra) {
            setUseWebSurface();
        }
        if (isPauseOnDismiss) {
            pause();
        }
        remove();
        MeVideoManager.voidePosition.trigger(150);//结束remove后，去处理
    }

    /**
     * Stores the current scale, volume and speed with a play flag supplied by the caller instead
     * of the live state.
     */
    public void updateWebInfo(boolean isPlaying) {
        Log.i(TAG, "LeWebVideoView updateWebInfo " + isPlaying);
        MeVideoManager.getInstance().addWebVideoInfo(mPlayerId, new LeWebVideoInfo(curScale, mVoice, mSpeed, isPlaying));
    }


    //拖动处理
    public void setVisibility(int visibility) {
        // Overrides View.setVisibility to act on contentView, and only within the isInitState
        // range, so outside that range the call is ignored and no repeated change is made.
        if (isInitState()) {
            if (contentView != null && contentView.getVisibility() != visibility) {
                contentView.setVisibility(visibility);
            }
        }
    }

    /**
     * Called repeatedly while the page moves; each call relays out, and the final call makes the
     * view visible if playback has started.
     */
    public void relocate(float x, float y, float width, float height) {
        initViewLayout(x, y, width, height);
        setVisibility(View.VISIBLE);//拖动多次，最后显示
    }

    public void backFromFullView() {
        // Speed, volume and scale may have changed in the full view, so they are reloaded from the
        // stored info for this player id.
        if (!isAssistent && ll_bottom_control != null) {
            updateVideoInof();
        }
        // Resynchronises the play icon with the real state and shows the controls with a fresh
        // hide timer.
        showPlayControl(!isPlaying());
        showControl();
    }

    /**
     * Hands this player id, page title and URL to the manager for the fullscreen view.
     */
    public void enterFullscreen() {
        MeVideoManager.getInstance().smallToFullView(mPlayerId, mWebView.getTitle(), mWebView.getUrl(), true);
    }

    /**
     * Both scales are set, so the next initViewLayout sizes the surface with the stored scale and
     * the popup preselects it.
     */
    private void updateVideoInof() {
        LeWebVideoInfo temVideoInfo = MeVideoManager.getInstance().getWebVideoInfo(mPlayerId);
        curScale = temVideoInfo.scale;
        mScale = temVideoInfo.scale;
        mSpeed = temVideoInfo.speed;
        mVoice = temVideoInfo.voice;
        isDismissPlay = temVideoInfo.isPlay;
    }

    /**
     * Rebinding clears the last geometry, so the next relocate always applies its layout, and
     * clears isInitPlayer so init runs again for the new player.
     */
    public void updatePlayerListener() {
        if (!TextUtils.isEmpty(mPlayerId)) {
            mMecuryPlayer = MeVideoManager.getInstance().getMediaPlayerFromPlayerid(mPlayerId);
            if (mMecuryPlayer != null) {
                mMecuryPlayer.mediaSetStateChangeListener(stateChangeListener);
                mMecuryPlayer.mediaSetVideoInfoUpdateListener(videoListener);
                updateVideoInof();
                lastX = 0;
                lastY = 0;
                lastWidth = 0;
                lastHeight = 0;
                isInitPlayer = false;
                bIsExtra = false;
            }
            // In assistant mode rendering goes to the web surface even if no player was found for
            // the id.
            if (isAssistent) {
                Log.i(TAG, "LeWebVideoView reSetPlayer setUseWebSurface isAssistent:" + isAssistent);
                setUseWebSurface();
            }
        }
    }

    public boolean getExtra() {
        return bIsExtra;
    }

    public void setExtra(boolean extra) {
        bIsExtra = extra;
    }

    /**
     * pos is in the seek bar's units, whose maximum is the video duration as reported by the
     * player.
     */
    private void seekPlay(int pos) {
        if (mMecuryPlayer != null) {
            Log.i(TAG, "LeWebVideoView do  seekPlay  " + pos);
            mMecuryPlayer.mediaSeekTo(pos, true);
        }
    }

    /**
     * Toggles between playing and paused and records which action the user took.
     */
    private void playControl() {
        if (mMecuryPlayer == null) {
            return;
        }
        Log.i(TAG, "playControl  PlayerState=" + mMecuryPlayer.mediaGetCurrentPlayerState().toString());
        String action;
        if (!isPlaying()) {
            reStart();
            action = "play";
        } else {
            pause();
            action = "pause";
        }
        LeStatisticsManager.trackEvent(action, "VideoPlay_Inner", "", 0);
    }

    /**
     * Ignored in assistant mode; the surface gets the id and listener only when the surface,
     * listener and id are all present.
     */
    public void setFloatViewStateListener(MeVideoManager.ManagerFloatViewListener floatViewStateListener) {
        if (isAssistent) {
            return;
        }
        mFloatViewStateListener = floatViewStateListener;
        if (mSurfaceView != null && mFloatViewStateListener != null && !TextUtils.isEmpty(mPlayerId)) {
            Log.i(TAG, "LeWebVideoView setFloatViewStateListener ");
            mSurfaceView.setPlayId(mPlayerId);
            mSurfaceView.setFloatViewStateListener(mFloatViewStateListener, false);
            MeVideoManager.getInstance().notifyOnOtherPlayerPlay(LeWebVideoView.this);
        }
    }

    /**
     * true shows the play icons and the centre button for a stopped video; false shows the pause
     * icons and hides the centre button.
     */
    private void showPlayControl(boolean isShow) {
        if (isAssistent) {
            return;
        }
        if (iv_full_control != null) {
            if (isShow) {
                iv_full_control.setVisibility(View.VISIBLE);
                iv_play_control.setImageResource(R.drawable.video_float_left_play);
                iv_full_control.setImageResource(R.drawable.pad_video_full_play);
            } else {
                iv_full_control.setVisibility(View.GONE);
                iv_play_control.setImageResource(R.drawable.video_float_left_pasue);
                iv_full_control.setImageResource(R.drawable.pad_video_full_pause);
            }
        }
    }

    /**
     * Outside assistant mode the centre button is visible exactly when the message is hidden, so
     * the two never overlap.
     */
    private void showNoNetText(boolean isShow, int res) {

        if (tv_not_net == null) {
            return;
        }
        if (iv_full_control != null && !isAssistent) {
            iv_full_control.setVisibility(!isShow ? View.VISIBLE : View.GONE);
        }
        tv_not_net.setVisibility(isShow ? View.VISIBLE : View.GONE);
        tv_not_net.setText(res);
    }


    /**
     * Pending hides are removed before posting a new one; otherwise an older closeTask would hide
     * the controls early.
     */
    private void showControl() {
        if (isAssistent) {
            return;
        }
        if (ll_bottom_control == null || mHandler == null) {
            return;
        }

        mHandler.removeCallbacks(closeTask);
        ll_bottom_control.setVisibility(View.VISIBLE);
        rl_video_title.setVisibility(View.VISIBLE);
        v_video_bottom.setVisibility(View.VISIBLE);
        v_video_top.setVisibility(View.VISIBLE);
        iv_full_control.setVisibility(View.VISIBLE);
        if (tv_video_title != null && !TextUtils.isEmpty(mWebView.getTitle())) {

            tv_video_title.setText(mWebView.getTitle());
        }
        mHandler.postDelayed(closeTask, delayTimes);

        // The default speed label shows a generic speed text, while any other speed shows its own
        // label, such as "1.5x".
        if (TextUtils.equals(mSpeed, "1.0x")) {
            tv_play_speed.setText(R.string.video_player_speed);
        } else {
            tv_play_speed.setText(mSpeed);
        }
    }

    //更新比例字体size
    private void updateScaleText(TextView view, float scale) {
        if (isAssistent) {
            return;
        }
        LeWebVideoPopup.updateScaleText(view, scale);
    }

    /**
     * In assistant mode only mVideoInfo is refreshed, which EnterFloatClick checks before acting.
     */
    private void updateDuration() {
        if (isAssistent) {
            mVideoInfo = mMecuryPlayer.mediaGetCurrentVideoInfo();
            return;
        }

        if (seek_bar == null || mMecuryPlayer == null) {
            return;
        }
        this.mVideoInfo = mMecuryPlayer.mediaGetCurrentVideoInfo();
        if (mVideoInfo == null) {
            return;
        }

        // A negative position hides the seek bar and time text, and nothing below is updated.
        if (mVideoInfo.position < 0) {
            if (seek_bar.getVisibility() == View.VISIBLE) {
                seek_bar.setVisibility(View.INVISIBLE);
            }
            if (tv_play_time.getVisibility() == View.VISIBLE) {
                tv_play_time.setVisibility(View.INVISIBLE);
            }
            return;
        }
        // Duration and position are cast to int for the seek bar, which takes int values.
        seek_bar.setMax((int) mVideoInfo.duration);
        seek_bar.setProgress((int) mVideoInfo.position);
        String posString = stringForTime((int) mVideoInfo.position)
                + " / " + stringForTime((int) mVideoInfo.duration);
        tv_play_time.setText(posString);
    }

    /**
     * Formats milliseconds as time; 3725000 gives 3725 s, shown as 1:02:05, while 65000 gives
     * 01:05 without an hours part.
     */
    private String stringForTime(int timeMs) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }


    /**
     * Switches between the assistant button row on a transparent, non-clickable background and the
     * full controls on a black, clickable background.
     */
    private void showAssistant(boolean isShow) {
        if (ll_assistant != null) {
            if (isShow) {
                ll_assistant.setVisibility(View.VISIBLE);
                v_video_bottom.setVisibility(View.GONE);
                v_video_top.setVisibility(View.GONE);
                mSurfaceView.setVisibility(View.GONE);
                rl_video_title.setVisibility(View.GONE);
                ll_bottom_control.setVisibility(View.GONE);
                contentView.setBackgroundColor(Color.TRANSPARENT);
                contentView.setClickable(false);
            } else {
                ll_assistant.setVisibility(View.GONE);
                v_video_bottom.setVisibility(View.VISIBLE);
                v_video_top.setVisibility(View.VISIBLE);
                mSurfaceView.setVisibility(View.VISIBLE);
                rl_video_title.setVisibility(View.VISIBLE);
                ll_bottom_control.setVisibility(View.VISIBLE);
                contentView.setBackgroundColor(Color.BLACK);
                contentView.setClickable(true);
            }
        }

    }

    public ViewGroup getContainer() {
        return mContainer;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Always reports that touch moves are not consumed.
     */
    public boolean isTouchMoveConsumed() {

        return false;
    }

    /**
     * Views already removed from their parent are skipped; a playing one is hidden first, while
     * still STARTED so the setVisibility check passes, then paused.
     */
    public void onOtherPlayerPlay() {

        if (contentView != null && contentView.getParent() == null) {// 已被移除的不作处理
            return;
        }

        if (isPlaying()) {
            setVisibility(View.GONE);
            pause();
        }
    }

    private class PlayControlClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Log.i(TAG, "LeWebVideoView PlayControlClick");
            playControl();
        }
    }


    private class EnterFloatClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // mVideoInfo is first set by updateDuration or a state callback, so until then the tap
            // does nothing.
            if (mVideoInfo != null) {// 点击太快会导致未赋值

                LeStatisticsManager.trackEvent("floatview", "VideoPlay_Inner", "", 0);
                MeVideoManager.getInstance().setFloatVideoView(mPlayerId, mWebView.getTitle(), mWebView.getUrl());
            }
        }

    }

    private class EnterFullscreenClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            enterFullscreen();
            LeStatisticsManager.trackEvent("fullview", "VideoPlay_Inner", "", 0);
        }
    }


    private class ShareClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mWebView != null) {
                pause();
                LeShareManager.getInstance().shareVideo("", mWebView.getTitle(), mWebView.getUrl());
                LeStatisticsManager.trackEvent("share", "VideoPlay_Inner", "", 0);
            }
        }
    }

    /**
     * Every progress change, even one not made by the user, sets volume to progress/100 (50 gives
     * 0.5), keeps the controls up and records an event.
     */
    private class VoiceClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            LeWebVideoPopup.with().bulidVoice(mContext, mVoice, new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (mMecuryPlayer != null) {
                        mVoice = progress / 100.0f;
                        mMecuryPlayer.mediaSetVolume(mVoice);
                        showControl();
                        LeStatisticsManager.trackEvent("volumn", "VideoPlay_Inner", "", 0);
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            }).layoutTop(v);
        }
    }

    /**
     * Stores the chosen label, applies the rate, resumes playback if paused, and updates the speed
     * text.
     */
    private class SpeedClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            LeWebVideoPopup.with().bulidSpeed(mContext, mSpeed, new LeWebVideoPopup.SpeedSelectCallBack() {
                @Override
                public void onBackSpeed(float speed, String desc) {
                    mSpeed = desc;
                    if (mMecuryPlayer != null) {
                        mMecuryPlayer.mediaSetPlaybackRate(speed);
                        reStart();
                        ParamMap paramMap = new ParamMap();
                        paramMap.put(1, "value", String.valueOf(speed));
                        LeStatisticsManager.trackEvent("speed", "VideoPlay_Inner", "", 0, paramMap);
                    }
                    if (tv_play_speed != null) {
                        tv_play_speed.setText(desc);
                    }
                }
            }).layoutTop(v);
            showControl();
        }
    }

    private class ScreenScaleClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The popup preselects curScale, the scale last applied, rather than a pending mScale.
            LeWebVideoPopup.with().bulidScreenScale(mContext, curScale, new LeWebVideoPopup.ScaleSelectCallBack() {
                @Override
                public void onBackScale(float scale) {
                    // Only mScale is changed here; the surface is resized on the next
                    // initViewLayout.
                    mScale = scale;
                    updateScaleText(tv_video_scale, mScale);
                    ParamMap paramMap = new ParamMap();
                    paramMap.put(1, "value", String.valueOf(scale));
                    LeStatisticsManager.trackEvent("scale", "VideoPlay_Inner", "", 0, paramMap);
                }
            }).layoutDown(v);
            showControl();
        }
    }

    /**
     * Playback pauses when the feedback popup reports a selection.
     */
    private class VideoFeedBack implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mWebView != null) {
                LeWebVideoPopup.with().bulidFeedBack(mContext, mWebView.getUrl(), mWebView.getTitle(), new LeWebVideoPopup.FeedbackSelectCallBack() {
                    @Override
                    public void onBackFeed() {
                        pause();
                    }
                }).layoutDown(v);
            }
        }
    }
}
