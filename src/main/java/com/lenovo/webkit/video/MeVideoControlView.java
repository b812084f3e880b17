/*
 * A full-size overlay drawn above a video surface that turns touches into taps, double taps and
 * popup drags, and lays out a big play button, a loading indicator, a seek-target indicator and a
 * bottom control bar. Playback queries and commands go to the owning MeVideoPlayerView. The player
 * calls back into onOpen, onPrepared, the seek callbacks, onSeekComplete, onError and onComplete,
 * which update the flags mIsInitState, mIsSeeking and mIsError and the children's visibility. The
 * shared video clock calls onClockTick so the play and pause buttons follow the real playing
 * state; the view registers in the constructor and unregisters in hide().
 */
package com.lenovo.webkit.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lenovo.browser.HomeGridListener;
import com.lenovo.browser.R;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.webkit.utils.MeUI;

public class MeVideoControlView extends ViewGroup implements
        MeVideoClock.OnClockTickListener {

    /**
     * Largest movement allowed on each axis, in event pixels, between down and up for a touch to
     * still count as a tap; larger moves are left to gesture handling.
     */
    private static final float CLICK_DISTANCE_THRESHOLD = 30.0F;
    /**
     * Serves both as the largest gap between two tap-up times that makes a double tap and as the
     * delay before a pending single tap toggles the bottom bar.
     */
    private static final long DOUBLE_CLICK_TIMEGAP_THRESHOLD = 250;
    private static final int HANDLER_MSG_WHAT = 1031;
    /**
     * A press held at least this many milliseconds is not a tap.
     */
    private static final long SINGLE_CLICK_DURATION_THRESHOLD = 500;
    private final String TAG = "MeVideoManager";
    /* ui constants */
    private static final int UI_BACKGROUND_COLOR = 0xff000000;
    /**
     * Unscaled sizes that initResources converts through MeUI.getDensityDimen; the margin is the
     * distance from the bottom edge to the centre of the centre views when onLayout pushes them
     * down.
     */
    private static final int UI_BIG_PLAY_BUTTON_SIZE = 62;
    private static final int UI_CENTER_VIEW_MARGIN_BOTTOM_MIN = 118;

    private MeVideoBottomView mBottomView;
    private MeVideoLoadingView mLoadingView;
    private MeVideoSeekTargetView mSeekTargetView;
    private Button mBigPlayButton;
    private int mBigPlayButtonSize;
    private int mCenterViewMarginBottomMin;

    private MeVideoPlayerView mParent;

    /* surface a.k.a. PlayerView */
    private MeSurfaceView mSurfaceView;

    /* click detector */
    private Handler mSingleClickHandler;
    /**
     * True while a first tap waits for its delayed message; a second quick tap turns it into a
     * double tap and clears it.
     */
    private boolean mPendingDoubleClick;
    private float mTouchDownX;
    private float mTouchDownY;
    private long mTouchDownTimestamp;
    /**
     * Up times of the current touch and of the last accepted tap; their difference decides a
     * double tap.
     */
    private long mTouchUpTimestampCurr;
    private long mTouchUpTimestampPrev;

    /* states */
    private boolean mIsInitState = true;
    /**
     * Set by onSeekStart and seekTo, cleared by onSeekComplete and onError; while true a double
     * tap does not toggle play and clock ticks do not show the big play button.
     */
    private boolean mIsSeeking = false;
    /**
     * Set by onError and cleared only by onOpen; it keeps the big play button hidden in
     * onClockTick and pause.
     */
    private boolean mIsError = false;
    /**
     * Reset at the start of every dispatched event, so a true value set through
     * setTouchMoveConsumed holds only for the event being dispatched.
     */
    private boolean mTouchMoveConsumed;
    /**
     * Last point of a popup drag; each move is sent as the delta from it.
     */
    private float mTouchMoveX = 0;
    private float mTouchMoveY = 0;

    /**
     * Bound to the main looper so that the delayed single-tap message toggles the bottom bar on
     * the UI thread.
     */
    private void initHandler() {
        mSingleClickHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                toggleBottomView();
            }
        };
    }

    private void initListeners() {
        mBigPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });

        // Paired with removeListener in hide(); once hidden, the view stops getting onClockTick.
        MeVideoManager.getInstance().getVideoClock().addListener(this);
    }

    private void initResources() {
        // Must run before measuring and layout, which read these pixel sizes; the constructor
        // calls it first.
        mCenterViewMarginBottomMin = MeUI.getDensityDimen(getContext(), UI_CENTER_VIEW_MARGIN_BOTTOM_MIN);
        mBigPlayButtonSize = MeUI.getDensityDimen(getContext(), UI_BIG_PLAY_BUTTON_SIZE);
    }

    /**
     * Children draw in the order added, so the bottom bar is drawn over the seek target, the big
     * play button and the loading view.
     */
    private void initViews() {
        setBackgroundColor(Color.TRANSPARENT);
        setVisibility(View.VISIBLE);

        mLoadingView = new MeVideoLoadingView(getContext(), this);
        addView(mLoadingView);

        mBigPlayButton = new Button(getContext());

        Log.e(TAG, "initViews set video_web_play_big");
        mBigPlayButton.setBackgroundResource(R.drawable.video_web_play_big);

        mBigPlayButton.setVisibility(View.VISIBLE);
        mBigPlayButton.setTag("mBigPlayButton");
        addView(mBigPlayButton);

        mSeekTargetView = new MeVideoSeekTargetView(getContext(), this);
        addView(mSeekTargetView);

        mBottomView = new MeVideoBottomView(getContext(), this);
        addView(mBottomView);
    }

    private void onClickAction(MotionEvent event) {
        // 点击在底部栏 （如果bottomView是显示状态）
        if (event.getY() >= getMeasuredHeight() - mBottomView.getMeasuredHeight()
                && mBottomView.isShown()) {
            return;
        }

        // 双击检测
        boolean isDoubleClick = mPendingDoubleClick
                && Math.abs(mTouchUpTimestampCurr - mTouchUpTimestampPrev) < DOUBLE_CLICK_TIMEGAP_THRESHOLD ? true
                : false;
        if (isDoubleClick) {
            mSingleClickHandler.removeMessages(HANDLER_MSG_WHAT);
            togglePlayState();
            mPendingDoubleClick = false;
        } else {
            // Removing first keeps at most one pending single-tap message.
            mSingleClickHandler.removeMessages(HANDLER_MSG_WHAT);
            mSingleClickHandler.sendMessageDelayed(mSingleClickHandler.obtainMessage(HANDLER_MSG_WHAT),
                    DOUBLE_CLICK_TIMEGAP_THRESHOLD);
            mPendingDoubleClick = true;
        }
    }

    /**
     * Stores the start point and time that onTouchUpAction compares against.
     */
    private void onTouchDownAction(MotionEvent event) {
        mTouchDownX = event.getX();
        mTouchDownY = event.getY();
        mTouchDownTimestamp = System.currentTimeMillis();
    }

    private void onTouchUpAction(MotionEvent event) {
        mTouchUpTimestampCurr = System.currentTimeMillis();

        // 如果手指移动了一定距离, 说明是手势操作, 不做单击双击检测
        if (Math.abs(mTouchDownX - event.getX()) < CLICK_DISTANCE_THRESHOLD &&
                Math.abs(mTouchDownY - event.getY()) < CLICK_DISTANCE_THRESHOLD) {

            // Example: down at 1000 ms and up at 1400 ms gives 400 ms, a tap; up at 1600 ms is no
            // tap, yet the action is still rewritten below.
            if (Math.abs(mTouchUpTimestampCurr - mTouchDownTimestamp)
                    < SINGLE_CLICK_DURATION_THRESHOLD) {
                onClickAction(event);
                mTouchUpTimestampPrev = mTouchUpTimestampCurr;
            }

            // 阻止其他长按onClick事件
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
    }

    /**
     * Does nothing before playback starts, before preparation or after completion, so the bar
     * cannot be toggled on an idle or finished player.
     */
    private void toggleBottomView() {
        if (mIsInitState) {
            return;
        } else if (!isPrepared()) {
            return;
        } else if (isComplete()) {
            return;
        }

        if (mBottomView.isHidden()) {
            mBottomView.show(true);
        } else {
            mBottomView.hide();
        }
        Log.i("MeVieoContorlView","  mBottomView: "+mBottomView.isShown());

    }

    /**
     * Ignored while unprepared, complete or seeking, so a double tap cannot start playback during
     * a seek.
     */
    private void togglePlayState() {
        if (!isPrepared()) {
            return;
        } else if (isComplete()) {
            return;
        } else if (isSeeking()) {
            return;
        }

        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        mTouchMoveConsumed = false;
        return super.dispatchTouchEvent(event);
    }

    public void downloadVideo() {
        mParent.downloadVideo();
    }

    public void enterFullscreen() {
        mLoadingView.hide();
    }

    public void forwardTouchEvent(MotionEvent event) {
        mParent.forwardTouchEvent(event);
    }

    public int getDuration() {
        return mParent.getDuration();
    }

    public int getPosition() {
        return mParent.getPosition();
    }

    public String getUrl() {
        return mParent.getUrl();
    }

    public void hide() {
        mLoadingView.hide();
        mBottomView.hide();

        MeVideoManager.getInstance().getVideoClock().removeListener(this);
    }

    public void hideBigPlayButton() {
        mBigPlayButton.setVisibility(INVISIBLE);
    }

    public void hideFullScreenButton() {
        if (mBottomView != null) {
            mBottomView.hideFullScreenButton();
        }
    }

    public boolean isComplete() {
        return mParent.isComplete();
    }

    public boolean isPlaying() {
        return mParent.isPlaying();
    }

    public boolean isPrepared() {
        return mParent.isPrepared();
    }

    public boolean isSeeking() {
        return mIsSeeking;
    }

    /**
     * A duration of zero or less is treated as a live stream.
     */
    public boolean isStreamVideo() {
        return getDuration() <= 0;
    }

    public boolean isTouchMoveConsumed() {
        return mTouchMoveConsumed;
    }

    public void onBufferingUpdate(int percent) {
        mBottomView.onBufferingUpdate(percent);
    }

    /**
     * MeVideoClock的心跳触发此刷新
     */
    @Override
    public void onClockTick() {
        // Each tick syncs the buttons with the player; the first tick that sees playback also
        // clears the initial state.
        if (isPlaying()) {
            mIsInitState = false;
            mBottomView.hidePlayButton();
            mBottomView.showPauseButton();
            hideBigPlayButton();
        } else {
            mBottomView.showPlayButton();
            mBottomView.hidePauseButton();
            if (!mIsError && !mIsSeeking) {
                showBigPlayButton();
            }
        }
    }

    public void onComplete() {
        // Returns to the initial state: opaque black background, big play button shown, position
        // reset and bar hidden.
        mIsInitState = true;
        /* resume view state to the original one */
        setBackgroundColor(UI_BACKGROUND_COLOR);

        mLoadingView.hide();
        showBigPlayButton();
        mBottomView.showPlayButton();
        mBottomView.hidePauseButton();
        mBottomView.setPosition(0);
        mBottomView.hide();
        requestLayout();
    }

    public void onError(int what) {
        mIsSeeking = false;
        // The background is set to transparent here rather than to the black used by onComplete.
        mIsError = true;
        /* keep view in non-overlay style */
        setBackgroundColor(Color.TRANSPARENT);

        mLoadingView.onError(what);
    }

    public void onExitFullscreen(boolean isInited) {
        setBackgroundColor(Color.TRANSPARENT);

        // isInited decides between the playing layout, with loading shown until prepared, and the
        // idle layout, where loading is shown only after an error.
        if (isInited) {
            hideBigPlayButton();
            mBottomView.hidePlayButton();
            mBottomView.showPauseButton();

            Log.e(TAG, "onExitFullscreen isPrepared()=" + isPrepared());
            if (!isPrepared()) {
                mLoadingView.show();
            } else {
                mLoadingView.hide();
            }
        } else {
            Log.e(TAG, "onExitFullscreen mIsError=" + mIsError);
            if (mIsError) {
                mLoadingView.show();
            } else {
                mLoadingView.hide();
                showBigPlayButton();
            }
            mBottomView.showPlayButton();
            mBottomView.hidePauseButton();
        }

        // A finished video keeps the bar hidden; otherwise the bar is shown with isInited as its
        // argument.
        if (isComplete()) {
            mBottomView.hide();
        } else {
            mBottomView.show(isInited);
        }

        mBottomView.onExitFullscreen();

    }

    /**
     * 在onMeasure之后调用
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Centre views sit in the middle unless the view is short and past the initial state.
        // Example: with a margin of 236 px and a height of 400, which is under 472, a 124 px
        // button gets top 400 - 236 - 62 = 102, so its centre is 236 px from the bottom.
        boolean isFirstBigPlay = height < mCenterViewMarginBottomMin * 2 && !mIsInitState ? false
                : true;

        int left = (width - mBigPlayButton.getMeasuredWidth()) / 2;
        int top = (height - mBigPlayButton.getMeasuredHeight()) / 2;
        int viewLeft = left;
        int viewTop = isFirstBigPlay ? top : height - mCenterViewMarginBottomMin
                - (mBigPlayButton.getMeasuredHeight() / 2);
        MeUI.layoutAtPos(mBigPlayButton, viewLeft, viewTop);

        left = (width - mLoadingView.getMeasuredWidth()) / 2;
        // The loading view is centred on its image size, not its measured height.
        top = (height - mLoadingView.getLoadingImageSize()) / 2;
        viewLeft = left;
        viewTop = isFirstBigPlay ? top : height - mCenterViewMarginBottomMin
                - (mLoadingView.getLoadingImageSize() / 2);
        MeUI.layoutAtPos(mLoadingView, viewLeft, viewTop);

        left = (width - mSeekTargetView.getMeasuredWidth()) / 2;
        top = (height - mSeekTargetView.getMeasuredHeight()) / 2;
        viewLeft = left;
        viewTop = isFirstBigPlay ? top : height - mCenterViewMarginBottomMin
                - (mSeekTargetView.getMeasuredHeight() / 2);
        MeUI.layoutAtPos(mSeekTargetView, viewLeft, viewTop);


        int mScreenHeightPx = ViewUtils.getScreenHeight(getContext());
        int temp = height - mBottomView.getMeasuredHeight();
        int HomeIndicatorHeight = getResources().getDimensionPixelSize(R.dimen.pad_control_height);
        int statusBarHeight = getResources().getDimensionPixelSize(R.dimen.pad_label_height);
        int cutoutHeight = MeVideoManager.voidePosition.getCutoutHeight();
        // In portrait, or when the cutout height is negative, the bottom bar sits flush with the
        // bottom edge.
        if(CoreContext.sContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE || cutoutHeight < 0){
            MeUI.layoutAtPos(mBottomView, 0, temp );
        }else {
            int availableScreenHeight = 0;
            int gripHalfViewHeight = 0;
            if(HomeGridListener.hasGrip(CoreContext.sActivity)){
                gripHalfViewHeight = HomeGridListener.getGripHeight(CoreContext.sContext);
                availableScreenHeight = mScreenHeightPx - HomeIndicatorHeight - statusBarHeight - gripHalfViewHeight;
            } else {
                availableScreenHeight = mScreenHeightPx - HomeIndicatorHeight - statusBarHeight;
            }

            // When the view is taller than the screen minus the home indicator, status bar and
            // grip heights, the bar is raised by the unused screen height, the system bar height
            // and the cutout height, less the fixed 15 px, and also by the grip height when a grip
            // is present.
            if( availableScreenHeight < height) {
                if(HomeGridListener.hasGrip(CoreContext.sActivity)){
                    MeUI.layoutAtPos(mBottomView, 0, temp - (mScreenHeightPx-height) - ApkUtils.getSystemBarHeight() - cutoutHeight + 15 - gripHalfViewHeight);
                }else{
                    MeUI.layoutAtPos(mBottomView, 0, temp - (mScreenHeightPx-height) - ApkUtils.getSystemBarHeight() - cutoutHeight +15);
                }
            }else{
                MeUI.layoutAtPos(mBottomView, 0,  temp);
            }
        }
        MeUI.layoutAtPos(mSurfaceView, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size it is offered, whatever the spec mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // The big play button is measured as a square of the converted size; the bottom bar gets
        // the full width.
        MeUI.measureExactly(mBigPlayButton, mBigPlayButtonSize, mBigPlayButtonSize);
        MeUI.measureExactly(mLoadingView, 0, 0);
        MeUI.measureExactly(mSeekTargetView, 0, 0);
        MeUI.measureExactly(mBottomView, width, 0);
        MeUI.measureExactly(mSurfaceView, width, height);

        Log.d("MeVideoManager", " VideoControlView width:" + width + " height:" + height);
    }

    /**
     * Leaves the initial and error states and shows the bar through show(false), with the pause
     * button in place of the play button.
     */
    public void onOpen() {
        mIsInitState = false;
        mIsError = false;
        setBackgroundColor(Color.TRANSPARENT);
        if (isPlaying()) {
            mLoadingView.hide();
        } else {
            mLoadingView.show();
        }
        mLoadingView.hide();

        hideBigPlayButton();
        mBottomView.hidePlayButton();
        mBottomView.showPauseButton();
        mBottomView.show(false);
        requestLayout();
    }

    public void onOtherPlayerPlay() {
        if (isPlaying()) {
            pause();
        }
    }

    public void onPrepared() {
        if (isPlaying()) {
            setBackgroundColor(Color.TRANSPARENT);
        }

        mLoadingView.hide();
        mBottomView.setDuration(getDuration());
        // The bar is shown only if playback has already been started.
        if (!mIsInitState) {
            mBottomView.show(true);
        }
    }

    public void onSeekComplete() {
        mIsSeeking = false;

        setBackgroundColor(Color.TRANSPARENT);
        mLoadingView.hide();
    }

    /**
     * Sets the final position, shows loading and then seeks; seekTo hides loading again when the
     * player is not playing.
     */
    public void onSeekFinish(int position) {
        mSeekTargetView.setTargetPosition(position);
        mSeekTargetView.hide();
        if (!isPlaying()) {
            mBigPlayButton.setVisibility(View.VISIBLE);
        }
        mLoadingView.show();

        seekTo(position);
    }

    public void onSeekRunning(int position) {
        mSeekTargetView.setTargetPosition(position);
    }

    public void onSeekStart(int position) {
        mIsSeeking = true;

        mSeekTargetView.setTargetPosition(position);
        // A paused video hides the big play button during the drag so that the seek target can be
        // seen; onSeekFinish shows it again.
        if (!isPlaying()) {
            mBigPlayButton.setVisibility(View.INVISIBLE);
        }
        mSeekTargetView.show();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is not masked, so pointer-down and pointer-up events fall through and are
        // forwarded.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDownAction(event);
                mTouchMoveX = mTouchDownX;
                mTouchMoveY = mTouchDownY;
                break;

            case MotionEvent.ACTION_UP:
                onTouchUpAction(event);
                break;

            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // In popup mode each move shifts the window by the delta since the last point at
                // scale 1.0 and is consumed rather than forwarded.
                if (mParent.isInPopupMode() && (x - mTouchMoveX != 0 || y - mTouchMoveY != 0)) {
                    mParent.requestScaleOrMoveBy(1.0f, x - mTouchMoveX, y - mTouchMoveY);
                    mTouchMoveX = x;
                    mTouchMoveY = y;
                    return true;
                }
                break;
        }

        // Every other event goes to the player, including an up rewritten to ACTION_CANCEL.
        forwardTouchEvent(event);
        return true;
    }

    /**
     * The overlay is switched to its paused look before the player is told to pause.
     */
    public void pause() {
        setBackgroundColor(Color.TRANSPARENT);
        mBottomView.showPlayButton();
        mBottomView.hidePauseButton();
        if (!mIsError) {
            showBigPlayButton();
        }
        mBottomView.show(false);
        requestLayout();

        mParent.pause();
    }

    public void play() {
        mIsInitState = false;
        setBackgroundColor(Color.TRANSPARENT);
        mBottomView.hidePlayButton();
        mBottomView.showPauseButton();
        hideBigPlayButton();
        // The bar is shown again only if it is already shown.
        if (mBottomView.isShown()) {
            mBottomView.show(true);
        }
        requestLayout();

        mParent.play();
    }

    /**
     * A seek leaves the initial state; the loading text is shown only when the player is still
     * playing.
     */
    public void seekTo(int position) {
        mIsInitState = false;
        mIsSeeking = true;
        if (isPlaying()) {
            mLoadingView.setLoadingText(getResources().getString(R.string.video_loading));
            mLoadingView.show();
        } else {
            mLoadingView.hide();
        }
        requestLayout();

        mParent.seekTo(position);
    }

    public void setFloatVideo() {
        mParent.getPlayerId();
    }

    public void setFloatViewStateListener(MeVideoManager.ManagerFloatViewListener l) {
    }

    public void setTouchMoveConsumed(boolean isConsumed) {
        mTouchMoveConsumed = isConsumed;
    }

    public void showBigPlayButton() {
        mBigPlayButton.setVisibility(View.VISIBLE);
    }

    public void showFullScreenButton() {
        if (mBottomView != null) {
            mBottomView.showFullScreenButton();
        }
    }

    /**
     * initViews runs before initListeners, which attaches to mBigPlayButton, and initResources
     * runs first so that measuring has its sizes.
     */
    public MeVideoControlView(Context context, MeVideoPlayerView parent) {
        super(context);

        mParent = parent;

        initResources();
        initViews();
        initListeners();
        initHandler();

        setTag("ControlView");
    }

}
