/*
 * Floating video player view that lives in its own system window and moves or resizes it by
 * writing into the shared layoutParams and passing them to the WindowManager. Dragging the content
 * area goes through handleTouch and followTouch. Dragging the zoom handle goes through
 * zoomTouchListener, resizeByDelta and finally finishDrag, which pulls the window back inside the
 * configured screen bounds. Clicks and the TextureView's surface go to the FloatVideoListener.
 * Controls appear on a tap and a five-second CountDownTimer hides them again. The listener must be
 * set before the texture becomes available, or it never receives the surface.
 */
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.statistics.LeStatisticsManager;

public class FloatPlayerView extends RelativeLayout implements FloatCallback, View.OnClickListener {

    private Context context;

    private RelativeLayout floatLayout;

    private RelativeLayout contentLayout;

    private ImageView fullscreenView;

    private ImageView closeView;

    private ImageView startPauseView;

    private ImageView centerStartPauseView;

    private ImageView zoomView;

    private TextureView textureView;

    private Surface surface;

    private SurfaceTexture surfaceTexture;

    private TextView notNetView;

    // 悬浮窗可移动到的最小y坐标
    private int minHeight;

    // 手指点击位置距离悬浮窗左上角的距离
    private float touchOffsetX;
    private float touchOffsetY;
    // 手指在屏幕上的当前位置
    private float touchRawX;
    private float touchRawY;
    /**
     * Sum of each move's distance from the down point in view coordinates; on release, handleTouch
     * compares it with 20 px to tell a drag from a tap.
     */
    private float totalMoveX;
    private float totalMoveY;

    /**
     * Screen position at ACTION_DOWN, against which isWithinTapSlop decides whether a drag has
     * begun.
     */
    private float downRawX;
    private float downRawY;
    private long downTime;

    private String title;
    private String webUrl;

    private boolean started = false;
    // 窗口管理类的对象
    private WindowManager windowManager = null;
    // 悬浮窗的布局参数
    private WindowManager.LayoutParams layoutParams = null;

    // 拖动窗口的监听代码
    private final OnTouchListener containerTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return handleTouch(event);
        }
    };
    /**
     * Becomes true once the finger leaves the tap slop; from then on each move drags the window.
     */
    private boolean moved = false;
    /**
     * Window origin after the last drag, starting at the configured initial position; zoom
     * resizing places the window relative to it.
     */
    private int baseX = 0, baseY = 0;

    // 缩放窗口的监听代码
    private boolean dragging = false;
    /**
     * Half of the width change summed over the current zoom gesture; reset on every down and up of
     * the zoom handle.
     */
    private int dragOffset = 0;

    // 拖动结束时窗口位置修正的偏移量
    private int savedX = 0, savedY = 0;

    /**
     * Shifts the window by the content layout's left and top offset inside this view, as recorded
     * by finishDrag.
     */
    private final Runnable snapRunnable = new Runnable() {
        public void run() {
            moveWindowTo(layoutParams.x + savedX, layoutParams.y + savedY);
        }
    };

    /**
     * Created on first use and then reused; each start restarts the countdown.
     */
    private CountDownTimer hideTimer;

    private FloatVideoListener listener;

    private FloatViewConfig config;

    /**
     * Resizes the window while the zoom handle is dragged; returning true keeps the whole gesture
     * on the handle.
     */
    private final OnTouchListener zoomTouchListener = new OnTouchListener() {
        // Screen position of the last processed move; the next move's distance is measured from
        // here.
        float mRawX = 0, mRawY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = true;
                    mRawX = event.getRawX();
                    mRawY = event.getRawY();
                    dragOffset = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    onMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    finishDrag();
                    dragging = false;
                    dragOffset = 0;
                    break;
            }
            return true;
        }

        private void onMove(MotionEvent event) {
            dragging = true;
            float tRawX = event.getRawX();
            float tRawY = event.getRawY();
            float xOff = tRawX - mRawX;
            float yOff = tRawY - mRawY;
            double xy = Math.sqrt((xOff * xOff) + (yOff * yOff));
            // Moves shorter than 2 px skip resizing but still move the anchor below, so they are
            // dropped rather than summed.
            if (xy >= 2.0d) {
                int lastWidth = contentLayout.getWidth();
                // Moving down and to the left shrinks the window by giving the distance a negative
                // sign; any other direction grows it. At the width limit the move returns before
                // the anchor is updated.
                if (tRawY > mRawY && tRawX < mRawX) {
                    if (lastWidth == config.minWidth) {
                        return;
                    }
                    xy = -xy;
                } else if (lastWidth == config.maxWidth) {
                    return;
                }
                int w = (int) (xy * Math.cos(45.0d));
                resizeByDelta(w);
            }
            mRawX = tRawX;
            mRawY = tRawY;
        }
    };


    /**
     * Keeps the caller's params object; every later move and resize writes into it and hands it
     * back to the window manager.
     */
    public FloatPlayerView(Context context, FloatViewConfig config, WindowManager.LayoutParams layoutParams, WindowManager windowManager) {
        super(context);
        this.windowManager = windowManager;
        this.layoutParams = layoutParams;
        this.config = config;
        initViews(context);
    }

    /**
     * minHeight and the base position come from config before any drag. The content area gets both
     * a touch and a click listener, and handleTouch's return value decides whether the click
     * fires.
     */
    private void initViews(Context context) {
        this.context = context;
        this.minHeight = config.minY;
        baseX = config.initialX;
        baseY = config.initialY;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_float_player, this, true);
        closeView = view.findViewById(R.id.iv_close);
        floatLayout = view.findViewById(R.id.rly_float_view);
        contentLayout = view.findViewById(R.id.rl_video_content);
        contentLayout.setOnTouchListener(containerTouchListener);
        contentLayout.setOnClickListener(this);
        startPauseView = view.findViewById(R.id.iv_video_start_or_pause);
        startPauseView.setOnClickListener(this);
        centerStartPauseView = view.findViewById(R.id.iv_video_center_start_or_pause);
        centerStartPauseView.setOnClickListener(this);
        zoomView = view.findViewById(R.id.iv_zoom);
        zoomView.setOnTouchListener(zoomTouchListener);
        fullscreenView = view.findViewById(R.id.iv_fullscreen);
        notNetView = view.findViewById(R.id.tv_not_net);
        textureView = view.findViewById(R.id.floatVideoPlayerView);
        closeView.setOnClickListener(this);
        fullscreenView.setOnClickListener(this);
        centerTexture();

        textureView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Log.i("Float", "surface left:" + left + " " + top + " " + right + " " + bottom);
            }
        });

        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Log.i("Float", "surface available:" + surface + " " + textureView);
                // The surface is wrapped and handed over only if a listener is set at this moment;
                // a listener set later is not told about an existing surface.
                if (listener != null) {
                    FloatPlayerView.this.surface = new Surface(surface);
                    listener.onSurfaceAvailable(FloatPlayerView.this, FloatPlayerView.this.surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells TextureView not to release the SurfaceTexture by itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }


    /**
     * Resizes only the window, with height equal to width times heightRatio; unlike resizeByDelta,
     * it leaves the content and texture sizes alone.
     */
    private void applyWidth(int w) {
        w = clampWidth(w);
        updateWindowSize(w, (int) (w * config.heightRatio));
    }

    private void setContentLayoutSize(int width, int height) {
        RelativeLayout layout = contentLayout;
        if (layout != null) {
            LayoutParams lp = (LayoutParams) layout.getLayoutParams();
            lp.height = height;
            lp.width = width;
            contentLayout.setLayoutParams(lp);
        }
    }

    /**
     * With minWidth 300 and maxWidth 800, an input of 900 gives 800 and 200 gives 300.
     */
    private int clampWidth(int w) {
        if (w > config.maxWidth) {
            w = config.maxWidth;
        }
        if (w < config.minWidth) {
            return config.minWidth;
        }
        return w;
    }

    /**
     * Copies the texture's current layout params, adds centering and applies the configured
     * texture size.
     */
    private void centerTexture() {
        if (textureView != null) {
            LayoutParams ll = (LayoutParams) textureView.getLayoutParams();
            ll = new LayoutParams(ll);
            ll.addRule(CENTER_IN_PARENT);
            ll.width = config.textureWidth;
            ll.height = config.textureHeight;
            textureView.setLayoutParams(ll);
        }
    }

    private void setTextureSize(int width, int height) {
        TextureView textureView = this.textureView;
        if (textureView != null) {
            LayoutParams lp = (LayoutParams) textureView.getLayoutParams();
            lp.height = height;
            lp.width = width;
            this.textureView.setLayoutParams(lp);
        }
    }

    /**
     * Example: window width 400, delta 10 and heightRatio 0.5625 give w 410 and h 230 (230.625
     * truncated). The content gets the same size, and the texture keeps h as its height, with its
     * width derived from h.
     */
    private void resizeByDelta(int delta) {
        int w = layoutParams.width + delta;
        w = clampWidth(w);
        int h = (int) (w * config.heightRatio);
        // Runs before the window size changes, so the width check inside sees the old width.
        setFloatViewXYPostion(delta);
        updateWindowSize(w, h);
        setContentLayoutSize(w, h);
        setTextureSize((int) (h * config.textureWidthRatio), h);
    }

    /**
     * Example: delta 10 adds 5 to dragOffset; with baseX 100 the window x becomes 95 and y becomes
     * baseY minus 5 times heightRatio. The position is written only while the current width lies
     * within the configured limits.
     */
    private void setFloatViewXYPostion(int w) {
        this.dragOffset += w / 2;
        int newX = this.baseX - this.dragOffset;
        int newY = (int) (this.baseY - (this.dragOffset * this.config.heightRatio));
        w = this.layoutParams.width;
        if (w >= this.config.minWidth && w <= this.config.maxWidth) {
            this.layoutParams.x = newX;
            this.layoutParams.y = newY;
        }
    }

    // 设置暂停播放按钮显示状态
    public void setStartOrPause(boolean isStart) {
        if (isStart) {
            startPauseView.setImageResource(R.drawable.video_float_left_play);
            centerStartPauseView.setImageResource(R.drawable.video_float_center_play);
        } else {
            startPauseView.setImageResource(R.drawable.video_float_left_pasue);
            centerStartPauseView.setImageResource(R.drawable.video_float_center_pasue);
        }
    }

    /**
     * The floating window came up: its controls show and hide again after the timeout.
     */
    @Override
    public void onShow() {
        setControlsVisible(true, false);
    }

    @Override
    public void onHide() {
        // Stops a pending countdown so it does not change the controls after the window is hidden.
        cancelHideTimer();
    }

    /**
     * Shows or hides the controls after the play state changed. While paused they stay up; while
     * playing the hide timer takes them down again.
     */
    public void updatePlayState(boolean visible, boolean paused) {
        setControlsVisible(visible, paused);
    }

    /**
     * Lays the floating window out again with its current parameters, so that changed icons and
     * sizes show at once.
     */
    public void refreshView() {
        // updateViewLayout runs only while the view is attached, because the window manager
        // rejects views it does not hold.
        if (windowManager != null && getParent() != null) {
            windowManager.updateViewLayout(this, layoutParams);
        }
        invalidate();
    }

    /**
     * Passing loading as true shows the controls without starting or cancelling the hide timer.
     */
    public void showPlayControls() {
        startPauseView.setImageResource(R.drawable.video_float_left_play);
        centerStartPauseView.setImageResource(R.drawable.video_float_center_play);
        setControlsVisible(true, true);
    }

    /**
     * With no window manager, neither the params nor the window change.
     */
    public void moveWindowTo(int x, int y) {
        if (windowManager != null) {
            layoutParams.x = x;
            layoutParams.y = y;
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * str is a string resource id; the text is set even when the tip is hidden.
     */
    public void showNotNetTip(boolean show, int str) {
        notNetView.setVisibility(show ? View.VISIBLE : View.GONE);
        notNetView.setText(str);
    }

    /**
     * When loading is true only visibility changes; otherwise showing restarts the hide timer and
     * hiding cancels it.
     */
    public void setControlsVisible(boolean visible, boolean loading) {
        startPauseView.setVisibility(visible ? View.VISIBLE : View.GONE);
        centerStartPauseView.setVisibility(visible ? View.VISIBLE : View.GONE);
        zoomView.setVisibility(visible ? View.VISIBLE : View.GONE);
        closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        fullscreenView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!loading) {
            if (visible) {
                startHideTimer();
            } else {
                cancelHideTimer();
            }
        }
    }

    // 处理触摸事件
    public boolean handleTouch(MotionEvent event) {
        boolean touchHandled = false;
        int action = event.getAction();

        switch (action) {
            // Returning false here lets the view see the press, so a later click can still fire.
            case MotionEvent.ACTION_DOWN: {
                moved = false;
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();
                downRawX = touchRawX;
                downRawY = touchRawY;

                touchRawX = downRawX;
                touchRawY = downRawY;
                downTime = System.currentTimeMillis();
                totalMoveX = 0;
                totalMoveY = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Only single-finger moves drag the window.
                if (event.getPointerCount() == 1) {
                    totalMoveX += Math.abs(event.getX() - touchOffsetX);
                    totalMoveY += Math.abs(event.getY() - touchOffsetY);
                    touchRawX = event.getRawX();
                    touchRawY = event.getRawY();

                    // The first move beyond the slop only sets moved; the window follows from the
                    // next move on.
                    if (!moved) {
                        moved = !isWithinTapSlop();
                    } else {
                        followTouch();
                    }
                }
                touchHandled = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                long durationTime = System.currentTimeMillis() - downTime;
                // A release counts as a drag only after more than 200 ms with over 20 px of summed
                // movement on either axis. It is then consumed and tracked as a drag event.
                if (durationTime > 200) {
                    if (totalMoveX > 20 || totalMoveY > 20) {
                        touchHandled = true;

                        // 统计
                        LeStatisticsManager.trackEvent("drag", "VideoPlay_Float", "", 0);
                    }
                }
                break;
            }
        }

        return touchHandled;
    }

    // 取消隐藏计时器
    public void cancelHideTimer() {
        // Keeps the timer object so startHideTimer can reuse it.
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }

    private void updateWindowSize(int w, int h) {
        if (windowManager != null) {
            layoutParams.width = w;
            layoutParams.height = h;
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    // 判断手指是否仍在点击的容差范围内
    private boolean isWithinTapSlop() {
        // Both axes must stay within the platform's scaled touch slop for the touch to still count
        // as a tap.
        int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        return Math.abs(downRawX - touchRawX) <= touchSlop && Math.abs(downRawY - touchRawY) <= touchSlop;
    }

    // 指拖动结束，修复穿屏
    private void finishDrag() {
        // The content layout's offset inside this view is recorded before the window is clamped
        // and its width fitted to the content. A positive pair is then applied by snapRunnable on
        // the next message loop pass; removeCallbacks keeps at most one pending.
        savedX = contentLayout.getLeft();
        savedY = contentLayout.getTop();
        clampToScreen();
        applyWidth(contentLayout.getWidth());
        if (savedX > 0 && savedY > 0) {
            removeCallbacks(snapRunnable);
            postDelayed(snapRunnable, 0);
        }
    }

    // 用于拖动结束后，修复可能出界的窗口
    private void clampToScreen() {
        // Example: screenWidth 1080, content width 400 and x 800 overflow, since 1200 >= 1080, so
        // x becomes 679.
        int width = contentLayout.getWidth();
        if (layoutParams.x + width >= config.screenWidth) {
            layoutParams.x = config.screenWidth - width - 1;
        }

        if (layoutParams.x <= 0) {
            layoutParams.x = 0;
        }
        int height = contentLayout.getHeight();
        if (layoutParams.y + height >= config.screenHeight) {
            layoutParams.y = config.screenHeight - height - 1;
        }

        // The top edge is held at minHeight rather than at 0.
        if (layoutParams.y <= minHeight) {
            layoutParams.y = minHeight;
        }
    }

    // 开始计时，以隐藏视图
    private void startHideTimer() {
        cancelHideTimer();
        if (hideTimer == null) {
            // Five-second countdown whose 800 ms ticks are ignored; onFinish hides the controls,
            // which also calls cancel on this timer.
            hideTimer = new CountDownTimer(5000, 800) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    setControlsVisible(false, false);
                }
            };
        }
        // Cancelling first means every call restarts the full five seconds.
        hideTimer.start();
    }

    // 让窗口跟随触摸移动
    private void followTouch() {
        // Subtracting the finger's offset inside the view keeps the grabbed point under the
        // finger; a raw position of (500, 700) with offset (40, 30) puts the window at (460, 670).
        int newX = (int) (touchRawX - touchOffsetX);
        int newY = (int) (touchRawY - touchOffsetY);

        // 位置不能超过fullbar的范围
        if (newY < minHeight) {
            newY = minHeight;
        }

        // The new origin becomes the base that zoom resizing offsets from.
        baseX = newX;
        baseY = newY;


        moveWindowTo(newX, newY);
    }

    public Surface getSurface() {
        if (surfaceTexture != null) {
            return new Surface(surfaceTexture);
        }
        return null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }


    @Override
    public void onClick(View view) {
        // With no listener every click is ignored, including taps on the content that would
        // otherwise show the controls.
        if(listener == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_video_start_or_pause:
            case R.id.iv_video_center_start_or_pause:
                listener.onPlayPauseClicked(this);
                break;
            case R.id.iv_fullscreen:
                cancelHideTimer();
                listener.onFullscreenClicked(this);
                break;
            case R.id.iv_close:
                cancelHideTimer();
                listener.onCloseClicked(this);
                break;
            // Reached only when handleTouch did not consume the release as a drag.
            case R.id.rl_video_content:
                // 显示控制按钮
                setControlsVisible(true, false);
                break;
        }
    }

    public void setListener(FloatVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Each call passes this view as the container.
     */
    public interface FloatVideoListener {
        void onPlayPauseClicked(ViewGroup container);
        void onFullscreenClicked(ViewGroup container);
        void onSurfaceAvailable(ViewGroup container, Surface surface);
        void onCloseClicked(ViewGroup container);
    }
}
