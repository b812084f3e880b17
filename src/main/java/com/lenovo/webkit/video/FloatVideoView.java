/*
 * Shows a video in a floating overlay window added through WindowManager, which the user drags to
 * move and resizes by dragging a zoom control, with height tied to width by a fixed ratio.
 * initWindow builds the shared mWindowManagerParams and screen size that addViewToWindowManager,
 * the touch handlers and adjustWindowManagerPosition all read and change. mFrameLayoutForFloatView
 * must already hold the inflated layout before initialSurfaceView or addViewToWindowManager run.
 * When the surface is created, a MediaControllerView is bound to this object as its
 * MediaPlayerControl and anchored in the video container, and it is unbound when the surface is
 * destroyed. onExit hands the video surface back through MeVideoManager and removes the overlay.
 */
package com.lenovo.webkit.video;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.webkit.video.service.FloatVideoViewService;

public class FloatVideoView implements View.OnClickListener, SurfaceHolder.Callback, MediaController.MediaPlayerControl {

    /**
     * Public names for intent actions and an extra key; DESTROY_ACTION is the one this class sends
     * itself, from startServiceToDestroyView.
     */
    public static String SET_SURFACE_ACTION = "setSurface";

    public static String CREATE_ACTION = "createFloatView";
    
    public static String SURFACE_KEY = "surface";
    
    public static String DESTROY_ACTION = "destroyFloatView";
    
    
    private final String TAG = "FloatVideoView";
    private WindowManager mWindowManager = null;
    private WindowManager.LayoutParams mWindowManagerParams = null;
    private WindowManager.LayoutParams mSurfaceViewLayoutParams = null;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;

    private MediaControllerView mMediaController;
    /**
     * Milliseconds the media controller stays visible after a tap shows it.
     */
    private final int MEDIA_CONTROL_SHOW_TIME = 3000;
    private TextureView mTextureView;

    /**
     * Raw screen coordinates of the pointer at ACTION_DOWN of a move drag; with mXPos/mYPos, the
     * window origin at that moment, they let moveView apply the total offset rather than summing
     * per-event steps.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private int mXPos;
    private int mYPos;
    /**
     * Latest raw pointer position, written by both the move handler and the zoom listener and read
     * later by moveView or dragAndZoomView.
     */
    private float mMovePositionX;
    private float mMovePositionY;
    private Context mContext;
    private ViewGroup mFrameLayoutForFloatView;
    private ImageButton mFullscreenButton;
    private ImageButton mZoomButton;
    private ImageButton mCloseButton;
    private Handler mHandler = new Handler();
    private Display mDisplay;
    private Display mCurrentDisplay;

    /**
     * Raw pointer position and window size at ACTION_DOWN on the zoom control; dragAndZoomView
     * measures growth from these.
     */
    private float mDragStartRawX;
    private float mDragStartRawY;
    private int mInitialWidth;
    private int mInitialHeight;
    /**
     * Default display size taken once in initWindow; the landscape checks use these two values
     * swapped.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Width-to-height ratio kept while zooming: height = width / 1.76, so 660 wide gives 375 high.
     */
    private final static float mZoomFactor = 1.76f;

    private final int ANIMATION_DURATION = 2000;

    
    /**
     * Initial window size; 660 / 1.76 = 375, so the default already matches the zoom ratio.
     */
    private final static int DEFAULT_VIDEO_WIDTH = 660;
    private final static int DEFAULT_VIDEO_HEIGHT = 375;
    
    /**
     * Zooming never shrinks the width below this; at 360 the height becomes (int)(360 / 1.76) =
     * 204.
     */
    private final static int MINIMAL_VIDEO_WIDTH = 360;

    /**
     * Fallback top offset in pixels, used by initWindow when getStatusBarHeight returns -1.
     */
    private final int STATUS_BAR_HEIGHT = 50;

    /**
     * Set by adjustWindowManagerPosition; picks which screen dimension limits the width in
     * dragAndZoomView.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Zoom gesture: ACTION_DOWN records the start point and size, each ACTION_MOVE hides the
     * controls and queues dragAndZoomView 25 ms later, and ACTION_UP shows the controls again.
     * Returning true for every action keeps the MOVE and UP events of the gesture coming to this
     * listener.
     */
    private View.OnTouchListener mZoomTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDragStartRawX = event.getRawX();
                    mDragStartRawY = event.getRawY();
                    mInitialWidth = mWindowManagerParams.width;
                    mInitialHeight = mWindowManagerParams.height;
                    break;
                case MotionEvent.ACTION_MOVE:
                    hideControlsInFloatView();
                    mMovePositionX = event.getRawX();
                    mMovePositionY = event.getRawY();
                    // The queued runnable reads mMovePositionX when it runs, not when it is
                    // posted, so each run uses the newest pointer position.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dragAndZoomView();
                        }
                    }, 25);

                    break;
                case MotionEvent.ACTION_UP:
                    showControlsInFloatView();
                    break;

                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Needs initWindow first, since it supplies mWindowManager and the layout params.
     */
    public void addViewToWindowManager() {
        mWindowManager.addView(mFrameLayoutForFloatView, mWindowManagerParams);
    }

    /**
     * Registering this object as the holder callback is what makes surfaceCreated and
     * surfaceDestroyed wire and unwire the media controller.
     */
    public void initialSurfaceView() {
        mSurfaceView = (SurfaceView) mFrameLayoutForFloatView.findViewById(R.id.floatVideoPlayerView);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);

    }

    /**
     * TYPE_TOAST puts the window over other apps; FLAG_NOT_FOCUSABLE leaves key input to other
     * windows and FLAG_NOT_TOUCH_MODAL passes touches outside the overlay to the windows behind
     * it. LEFT|TOP gravity makes x and y offsets from the screen's top-left corner, which moveView
     * and the clamping code depend on.
     */
    public void initWindow() {
        mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        mWindowManagerParams = new WindowManager.LayoutParams();
        mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;

         mWindowManagerParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
         | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
         | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
         | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
         | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
         | WindowManager.LayoutParams.FLAG_SCALED;

        mWindowManagerParams.format = PixelFormat.RGBA_8888;
        mWindowManagerParams.alpha = 1.0f;
        mWindowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWindowManagerParams.width = DEFAULT_VIDEO_WIDTH;
        mWindowManagerParams.height = DEFAULT_VIDEO_HEIGHT;

        mWindowManagerParams.x = 0;
        // Places the window just below the status bar; a result of -1 means the system dimen was
        // not found, so the fixed fallback is used.
        mWindowManagerParams.y = getStatusBarHeight() != -1 ? getStatusBarHeight() : STATUS_BAR_HEIGHT;

        mDisplay = mWindowManager.getDefaultDisplay();
        mScreenWidth = mDisplay.getWidth();
        mScreenHeight = mDisplay.getHeight();
        
        Log.e(TAG, "initWindow...mScreenWidth=" + mScreenWidth + " mScreenHeight="+mScreenHeight);
    }

    /**
     * Returns 0 when the device reports no status bar and its density is exactly 1.0; otherwise
     * the system "status_bar_height" dimen in pixels, or -1 when that resource is missing.
     */
    private int getStatusBarHeight() {
        int statusBarheight;
        if (DeviceUtils.hasStatusBar(mContext) || ViewUtils.getDensity(mContext) != 1.0) {
            int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen",
                    "android");
             if (resourceId > 0) {
                statusBarheight = mContext.getResources().getDimensionPixelSize(resourceId);
            }else{
                statusBarheight = -1;
            }
        } else {
            statusBarheight = 0;
        }
        return statusBarheight;
    }

    /**
     * Drag to move: ACTION_DOWN stores the pointer and window origin and toggles the controller,
     * and ACTION_MOVE shifts the window by the pointer's travel. Raw coordinates are used because
     * they stay fixed while the window moves. Example: down at (100, 200) with the window at (0,
     * 60), move to (150, 260), and the window goes to (50, 120).
     */
    public boolean onTouchEvent(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getRawX();
                mTouchStartY = event.getRawY();
                mXPos = mWindowManagerParams.x;
                mYPos = mWindowManagerParams.y;
                showOrHideMediaController();
                break;
            case MotionEvent.ACTION_MOVE:
                mMovePositionX = event.getRawX();
                mMovePositionY = event.getRawY();
                moveView();
                break;
            default:
                break;
        }
        return true;
    }

    private void moveView() {
        mWindowManagerParams.x = (int) (mXPos + (mMovePositionX - mTouchStartX));
        mWindowManagerParams.y = (int) (mYPos + (mMovePositionY - mTouchStartY));
        mWindowManager.updateViewLayout(mFrameLayoutForFloatView, mWindowManagerParams);
    }

    /**
     * onDown returns true so the detector keeps tracking the gesture; onFling animates the
     * container view's "x" property to 200 whatever the fling direction, and the measured
     * differences are only logged.
     */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                Log.e(TAG, "onFling diffX=" + diffX + ", diffY=" + diffY);
                PropertyValuesHolder pvHolder = PropertyValuesHolder.ofFloat("x", 200);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                        mFrameLayoutForFloatView, pvHolder);
                animator.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Binds the controller to this object as its player and anchors it to the video container, so
     * the controller's queries and commands come back to the MediaPlayerControl methods below.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Surface surface = holder.getSurface();
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View controlView = inflater.inflate(R.layout.media_controller, null);
        mMediaController.setMediaPlayer(this);
        mMediaController.setAnchorView((FrameLayout) mFrameLayoutForFloatView
                .findViewById(R.id.videoSurfaceContainer));
        mMediaController.setEnabled(true);

    }

    /**
     * Clears the float-mode flag in MeVideoManager and unbinds the controller so it stops calling
     * back into this object.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("FloatVideoView", "surfaceDestroyed ..");
        MeVideoManager.getInstance().setIsInFloatViewMode(false);
        mMediaController.setMediaPlayer(null);
    }

    private void showOrHideMediaController() {
        if (mMediaController.isShowing()) {
            mMediaController.hide();
        } else {
            mMediaController.show(MEDIA_CONTROL_SHOW_TIME);
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    /**
     * Together with the methods around it, this reports a player at position 0 of a 0 ms video
     * that is not playing, yet allows pause and seeking in both directions.
     */
    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void seekTo(int pos) {

    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Only removes the overlay; onExit also hands the video surface back and guards against a
     * second call.
     */
    public void removeViewFromWindwoManager() {
        mWindowManager.removeView(mFrameLayoutForFloatView);
    }

    public void resetStatusForFloatVideoView() {
        MeVideoManager.getInstance().resetStatusForFloatVideoView();
    }

    public void recoverVideoSurface() {
        MeVideoManager.getInstance().recoverVideoSurface();
    }

    /**
     * Records the orientation and, if the window now falls off screen, moves it back to the
     * top-left below the status bar. Because && binds tighter than ||, a negative x alone triggers
     * the reset in any orientation; the other bound checks depend on orientation and use swapped
     * screen sizes in landscape. Example: with stored sizes 1080x1920, a landscape window at
     * x=1500 and width 660 reaches 2160 > 1920 and is reset.
     */
    public void adjustWindowManagerPosition(int configurationOrientation) {
        mOrientation = configurationOrientation;
        if (mWindowManager != null) {
            WindowManager.LayoutParams windowManagerParams = mWindowManagerParams;
            if (windowManagerParams != null) {
                int width = windowManagerParams.width;
                int height = windowManagerParams.height;
                if ((mWindowManagerParams.x < 0
                        || (mWindowManagerParams.x + width > mScreenWidth
                        || mWindowManagerParams.y + height > mScreenHeight) &&
                        configurationOrientation == Configuration.ORIENTATION_PORTRAIT) ||
                        ((mWindowManagerParams.x + width > mScreenHeight
                        || mWindowManagerParams.y + height > mScreenWidth) &&
                        configurationOrientation == Configuration.ORIENTATION_LANDSCAPE)) {
                    windowManagerParams.x = 0;
                    windowManagerParams.y = getStatusBarHeight();
                    mWindowManager.updateViewLayout(mFrameLayoutForFloatView,
                            mWindowManagerParams);

                }
            }
        }
    }

    /**
     * Width grows by the horizontal drag distance since ACTION_DOWN; vertical motion is ignored.
     * Width is then bounded by the screen edge to the right of x and by the screen width, raised
     * to the minimum, and the height is recomputed from the final width. Example in portrait on a
     * 1080-wide screen with x=300: 660 plus a 200 drag gives 860, 860 + 300 > 1080 so width
     * becomes 780 and height (int)(780 / 1.76) = 443; a -400 drag gives 260, raised to 360 with
     * height 204.
     */
    private void dragAndZoomView() {
        float deltaWidth = mMovePositionX - mDragStartRawX;
        float deltaHeight = deltaWidth / mZoomFactor;
        try {
            mWindowManagerParams.width = mInitialWidth + (int) deltaWidth;
            mWindowManagerParams.height = mInitialHeight + (int) deltaHeight;
            // The containment result is only logged; it does not affect the new size.
            Log.e(TAG, "dragAndZoomView inView="
                    + isViewContains(mFrameLayoutForFloatView, mWindowManagerParams.x,
                            mWindowManagerParams.y, mWindowManagerParams.width,
                            mWindowManagerParams.height) + " mOrientation=" + mOrientation);
            int x = mWindowManagerParams.x;
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (x >= 0 && (mWindowManagerParams.width + x > mScreenWidth)) {
                    mWindowManagerParams.width = mScreenWidth - x;
                }
                if (mWindowManagerParams.width > mScreenWidth) {
                    mWindowManagerParams.width = mScreenWidth;
                }
            } else {
                // In landscape the right-edge limit uses mScreenHeight, the stored height, in
                // place of the width.
                if (x >= 0 && (mWindowManagerParams.width + x > mScreenHeight)) {
                    mWindowManagerParams.width = mScreenHeight - x;
                }
                if (mWindowManagerParams.width > mScreenWidth) {
                    mWindowManagerParams.width = mScreenWidth;
                }
            }

            if (mWindowManagerParams.width < MINIMAL_VIDEO_WIDTH) {
                mWindowManagerParams.width = MINIMAL_VIDEO_WIDTH;
            }
            mWindowManagerParams.height = (int) (mWindowManagerParams.width / mZoomFactor);
            Log.e(TAG, " after width=" + mWindowManagerParams.width + " height="
                    + mWindowManagerParams.height + " x=" + mWindowManagerParams.x
                    + " mScreenWidth=" + mScreenWidth + " mScreenHeight=" + mScreenHeight);
            mWindowManager.updateViewLayout(mFrameLayoutForFloatView, mWindowManagerParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tests a point against the view's on-screen bounds; a negative rx is first moved right by
     * width. Since && binds tighter than ||, a point right of the view is rejected only when rx is
     * also below the view's width. The height argument is not read.
     */
    private boolean isViewContains(View view, int rx, int ry, int width, int height) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        if (rx < 0) {
            rx += width;
        }
        if (rx < x || rx > x + viewWidth && rx < viewWidth) {
            return false;
        }
        if (ry < y || ry > y + viewHeight) {
            return false;
        }
        return true;
    }

    /**
     * Animates an integer from startHeight to endHeight over 2 s and applies each value as the
     * window's x, so the window slides horizontally.
     */
    private void overlayAnimation(final View viewToAnimate, int startHeight, int endHeight) {
        ValueAnimator anim = ValueAnimator.ofInt(startHeight, endHeight);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                updateViewLayout(viewToAnimate, val, null, null, null);
            }
        });
        anim.setDuration(2000);
        anim.start();
    }

    /**
     * Null arguments leave their fields unchanged, and width or height is applied only when
     * positive. The view's layout params are cast to WindowManager.LayoutParams, so the view must
     * have been added through WindowManager.
     */
    private void updateViewLayout(View view, Integer x, Integer y, Integer width, Integer height) {
        Log.e("FloatVideoView", "updateViewLayout .x=" + x + " y=" + y + " w=" + width + " h="
                + height);
        if (view != null) {
            WindowManager.LayoutParams windowManagerParams = (WindowManager.LayoutParams) view.getLayoutParams();
            if (x != null)
                windowManagerParams.x = x;
            if (y != null)
                windowManagerParams.y = y;
            if (width != null && width > 0)
                windowManagerParams.width = width;
            if (height != null && height > 0)
                windowManagerParams.height = height;
            if (mWindowManager != null) {
                mWindowManager.updateViewLayout(view, windowManagerParams);
            }
        }
    }

    private void showControlsInFloatView() {
        mCloseButton.setVisibility(View.VISIBLE);
        mFullscreenButton.setVisibility(View.VISIBLE);
        mZoomButton.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the buttons' layout space, so the container layout does not
     * change while zooming.
     */
    private void hideControlsInFloatView() {
        if (mMediaController.isShowing()) {
            mMediaController.hide();
        }
        mCloseButton.setVisibility(View.INVISIBLE);
        mFullscreenButton.setVisibility(View.INVISIBLE);
        mZoomButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The null check returns early on later calls, because the reference is cleared after removal.
     * The surface is recovered before the overlay is removed, and the log call passes a new
     * Exception so the caller's stack is recorded. Exceptions are swallowed; if removeView throws,
     * mWindowManager stays set.
     */
    public void onExit() {
        if (mWindowManager == null) {
            return;
        }
        try {
            recoverVideoSurface();
            mWindowManager.removeView(mFrameLayoutForFloatView);
            mWindowManager = null;
            Log.e(TAG, "onExit ", new Exception());
        } catch (Exception e) {
        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Moves mTextureView from (50, 50) to (50, 80) over 5 s with a bounce, reversing and repeating
     * without end.
     */
    void setAnimations() {
        int fromXDelta = 50;
        int toXDelta = 50;
        int fromYDelta = 50;
        int toYDelta = 80;
        TranslateAnimation alphaAnimation = new TranslateAnimation(fromXDelta, toXDelta,
                fromYDelta, toYDelta);

        alphaAnimation.setDuration(5000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setInterpolator(new BounceInterpolator());
        mTextureView.setAnimation(alphaAnimation);
        Log.e(TAG, " setAnimations alphaAnimation=" + alphaAnimation);
        alphaAnimation.start();

    }

    private void enterFullscreen() {

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity, and
     * RESET_TASK_IF_NEEDED brings an existing browser task forward instead of stacking a new one.
     */
    private void launchBrowserToForegroundIfNeeded() {
        Intent launcher = new Intent("android.intent.action.MAIN");
        launcher.setClass(mContext, LeMainActivity.class);
        launcher.addCategory("android.intent.category.LAUNCHER");
        launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        mContext.startActivity(launcher);
    }

    private void settingsForButton(ImageButton imageButton, float alpha,
            int resourceid) {
        imageButton.setAlpha(alpha);
        imageButton.setBackgroundResource(resourceid);
    }
    
    /**
     * Asks FloatVideoViewService, through the DESTROY_ACTION intent, to tear down the floating
     * view.
     */
    private void startServiceToDestroyView(){
        Intent intent = new Intent(DESTROY_ACTION);
        intent.setClass(mContext, FloatVideoViewService.class);
        mContext.startService(intent);
    }
}
