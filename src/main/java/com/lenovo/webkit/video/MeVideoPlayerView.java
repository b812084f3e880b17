/*
 * Hosts one MeVideoControlView sized to a rectangle the caller supplies, and passes player events
 * and touches on to it. The constructor looks up the LeMediaPlayer once by player id, and the
 * state queries return false or 0 when none was found. initLocation, relocate and shift edit
 * mLocation, and onMeasure turns its width and height into the exact size of this view and the
 * control view. A location must therefore be set before measurement yields a nonzero size. Most
 * event callbacks forward straight to the control view, while onOpen and onError depend on the
 * player's preparation state.
 */
package com.lenovo.webkit.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.video.VideoEvents;
import com.lenovo.webkit.utils.MeUI;
import com.melsaro.webkit.WebView;

public class MeVideoPlayerView extends ViewGroup implements VideoEvents, VideoEvents.EventListener {
    private static final float SMOOTH_RELOCATE_THRESHOLD = 60;
    /**
     * Each player view owns its control view. getVideoControlView returns the most recently
     * constructed one, or null before any is built.
     */
    private MeVideoControlView mControlView;
    private static MeVideoControlView sLastControlView;

    private final String TAG = "MeVideoManager";

    /**
     * dismiss removes this view from this parent, and forwardTouchEvent offsets event coordinates
     * by the parent's position.
     */
    private ViewGroup mContainer;

    /**
     * Only the width and height feed measurement; the left and top are kept for callers that read
     * getLocation.
     */
    private RectF mLocation;

    private String mPlayerId;

    private WebView mWebView;

    // 是否在全屏,全屏窗口播放状态下
    private boolean mIsInFloatViewMode = false;
    private boolean mIsInPopupMode;
    /**
     * Only initLocation sets this flag; relocate and shift change the rectangle without touching
     * it, so hasInitLocation tells whether a first placement happened.
     */
    private boolean mInit = false;

    private LeMediaPlayer mMecuryPlayer;

    public MeVideoPlayerView(ViewGroup container, WebView webView, int controlViewId, int videoViewId,
            String playerId) {
        super(container.getContext());
        mContainer = container;
        mWebView = webView;
        mPlayerId = playerId;
        mLocation = new RectF();
        mIsInPopupMode = false;
        mIsInFloatViewMode = false;
        // This can be null if the manager has no player for this id; every player call below
        // checks for that first.
        mMecuryPlayer=MeVideoManager.getInstance().getMediaPlayerFromPlayerid(mPlayerId);
        initViews();
    }

    public static MeVideoControlView getVideoControlView(){
        if(sLastControlView!=null){
            return sLastControlView;
        }else {
            return null;
        }
    }

    private void initViews() {
        setBackgroundColor(Color.TRANSPARENT);
        setVisibility(View.VISIBLE);

        mControlView = new MeVideoControlView(getContext(), this);
        sLastControlView = mControlView;
        addView(mControlView);

        // Every touch on this view goes to the control view, and its return value decides whether
        // the event is consumed.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mControlView.onTouchEvent(event);
            }
        });
    }

    public void dismiss() {
        mControlView.hide();
        mContainer.removeView(this);
        MeVideoManager.voidePosition.setValue(Integer.valueOf(150));
    }

    public void downloadVideo() {
    }

    public void enterFullscreen() {
    }

    @SuppressLint("NewApi")
    public void forwardTouchEvent(MotionEvent event) {
        // View.getX/getY exist only from Honeycomb on, so on older releases the event keeps its
        // coordinates. Otherwise the event is changed in place: its raw screen coordinates are
        // offset by the container's position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            event.setLocation(event.getRawX() - mContainer.getX(), event.getRawY()
                    - mContainer.getY());
        }
    }

    public ViewGroup getContainer() {
        return mContainer;
    }

    /**
     * Reads the duration from the player's current video info, narrowed to int; returns 0 when no
     * player was found.
     */
    public int getDuration() {
        if(mMecuryPlayer!=null){
            return (int)mMecuryPlayer.mediaGetCurrentVideoInfo().duration;
        }else{
            return 0;
        }
    }

    public RectF getLocation() {
        return mLocation;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public int getPosition() {
        if(mMecuryPlayer!=null){
            return (int)mMecuryPlayer.mediaGetCurrentVideoInfo().position;
        }else{
            return 0;
        }
    }

    public String getUrl(){
    	
       return "";
    }

    public VideoEvents.EventListener getVideoEventListener() {
        return this;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public boolean hasInitLocation() {
        return mInit;
    }

    public void hideFullScreenButton(){
        if(mControlView!=null){
            mControlView.hideFullScreenButton();
        }
    }

    public void initLocation(float x, float y, float width, float height) {
        mInit = true;
        mLocation.set(x, y, x + width, y + height);
    }

    /**
     * Returns true only in the end or playback-completed states; any other state, or a missing
     * player, counts as not complete.
     */
    public boolean isComplete() {
        if(mMecuryPlayer!=null){
            LeMediaPlayer.PlayerState playerState=mMecuryPlayer.mediaGetCurrentPlayerState();
            if(playerState == LeMediaPlayer.PlayerState.STATE_END||playerState == LeMediaPlayer.PlayerState.STATE_PLAYBACK_COMPLETED){
                return true;
            }
        }
        return false;
    }

    public boolean isInFloatViewMode() {
        return mIsInFloatViewMode;
    }

    public boolean isInPopupMode() {
        return mIsInPopupMode;
    }

    public boolean isPlaying() {
        if(mMecuryPlayer!=null&&mMecuryPlayer.mediaGetCurrentPlayerState() == LeMediaPlayer.PlayerState.STATE_STARTED){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Here "prepared" means any state reached after preparation: prepared, started, paused,
     * stopped, end or completed. Every other state, and a missing player, gives false.
     */
    public boolean isPrepared() {
        if(mMecuryPlayer!=null){
            LeMediaPlayer.PlayerState playerState=mMecuryPlayer.mediaGetCurrentPlayerState();
            if(playerState == LeMediaPlayer.PlayerState.STATE_PREPARED||playerState == LeMediaPlayer.PlayerState.STATE_STARTED
                    ||playerState == LeMediaPlayer.PlayerState.STATE_PAUSED||playerState == LeMediaPlayer.PlayerState.STATE_STOPED
                    ||playerState == LeMediaPlayer.PlayerState.STATE_END||playerState == LeMediaPlayer.PlayerState.STATE_PLAYBACK_COMPLETED){
                return true;
            }
        }
        return false;
    }

    public boolean isTouchMoveConsumed(){
        return mControlView.isTouchMoveConsumed();
    }

    public void onBufferingUpdate(int percent) {
        mControlView.onBufferingUpdate(percent);
    }

    public void onComplete() {
        mControlView.onComplete();
    }

    /**
     * Only errors that arrive while isPrepared holds reach the control view; earlier ones are
     * dropped here.
     */
    public void onError(int errorType) {
        if (isPrepared())
            mControlView.onError(errorType);
    }

    public void onExitFullscreen(boolean manual) {
        mControlView.onExitFullscreen(manual);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        MeUI.layoutAtPos(mControlView, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The float size is truncated, so a 320.7 x 180.4 location measures 320 x 180. The
        // parent's specs are ignored, and before any location is set the rectangle is empty and
        // both sizes are 0.
        final int width = (int) mLocation.width();
        final int height = (int) mLocation.height();
        setMeasuredDimension(width, height);

        MeUI.measureExactly(mControlView, width, height);
        Log.d(TAG, " mControlView width:"+width+" height:"+height);
    }

    /**
     * Skipped once the player is prepared, so a late open event never reaches the control view.
     */
    public void onOpen() {
        if (!isPrepared())
            mControlView.onOpen();
    }

    public void onOtherPlayerPlay() {
        mControlView.onOtherPlayerPlay();
    }
    
    public void onPrepared() {
            mControlView.onPrepared();
    }

    public void onSeekComplete() {
        mControlView.onSeekComplete();
    }

    public void pause() {
    	if(mMecuryPlayer!=null){
    		mMecuryPlayer.mediaPause(true);
    	}
    }

    public void pauseByControlView(){
        mControlView.pause();
    }

    public void play() {
        if(mMecuryPlayer!=null){
        	Log.i(TAG, "MeVideoManager play mediaPlay");
        	mMecuryPlayer.mediaPlay(true);
   
        }   
    }

    public void relocate(float x, float y, float width, float height) {
        mLocation.set(x, y, x + width, y + height);
    }

    public void requestScaleOrMoveBy(float x, float y,float scale) {
    }

    public void resetVideoPositionStatusToNormal() {
        requestScaleOrMoveBy(0f,0f,0f);
    }

    public void seekTo(int pos) {
    	ConnectivityManager connectivityManager = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if(activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()){
			//网络已连接，可以正常播放
		}
		else{
			Log.d("MeVideoPlayerView/mercury","cannot seek while network is offline!");
			return;
		}
    }
    
    public void setControlViewVisibility(int visibility) {
        mControlView.setVisibility(visibility);
    }

    public void setFloatViewStateListener(MeVideoManager.ManagerFloatViewListener listener){
        if(mControlView!=null){
            mControlView.setFloatViewStateListener(listener);
        }
    }

    public void setIsInFloatViewMode(boolean isInFloatViewMode) {
        synchronized (MeVideoPlayerView.class){
            mIsInFloatViewMode = isInFloatViewMode;
        }
    }

    public void setIsInPopupMode(boolean popup) {
        mIsInPopupMode = popup;
    }

    public void setTextToNormalVideoPosition() {
        requestScaleOrMoveBy(-1.0f,0f,0f);
    }

    /**
     * Moves the rectangle by the negated amounts: shift(10, 5) turns (100, 200, 300, 350) into
     * (90, 195, 290, 345). The size is unchanged, so measurement gives the same result.
     */
    public void shift(float x, float y) {
        mLocation.offset(-x, -y);
    }
    
    public void showFullScreenButton() {
        if(mControlView!=null){
            mControlView.showFullScreenButton();
        }
    }
}
