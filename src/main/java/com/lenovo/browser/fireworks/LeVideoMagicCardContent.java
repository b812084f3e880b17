/*
 * Shows a video card with a playback surface, a cover image with a play button, a loading spinner
 * with a download-speed readout, an error message, a bottom control bar and, in full screen, a
 * title bar. Taps and button clicks move an int state among none, cover, control and hide, and
 * each show/hide method sets the children's visibility to match, while a Handler message hides the
 * controls 3 s after they appear. Playback runs through LeVideoMagicCardController: the card calls
 * prepare, pause, resume, seek and full-screen methods on it, and it is registered as the callback
 * of the surface holder. The inner control bar draws position and duration text and sends seek bar
 * and button events to the same controller. setController must run before playback clicks, since
 * it rebuilds the children and sets the controller that the click paths call without a null check.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.LeSeekBar;
import com.lenovo.browser.core.ui.LeSeekBar$LeSeekBarChangeListener;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeViewGroup;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.framework.ui.TitleBar;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.utils.LeSpeedMonitor;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Card body that is its own click listener, both for taps on empty areas and for the large play
 * button.
 */
class LeVideoMagicCardContent extends LeViewGroup implements View.OnClickListener {
    /**
     * Only message code the handler posts; removing messages by this code cancels a pending
     * auto-hide.
     */
    private static final int MESSAGE_HIDE_CONTROLS = 1000;
    private IconButton playButton;
    private SurfaceView surfaceView;
    private LeBasicCardData cardData;
    private Paint paint;
    LeVideoControlBar controlBar;
    private IconButton loadingIcon;
    private ImageView coverImage;
    private TextButton errorText;
    TitleBar titleBar;
    LeVideoMagicCardController controller;
    private Handler handler;
    /**
     * Horizontal inset in px (14dp) of the video area in windowed mode; the control bar also uses
     * it to place its buttons and time text.
     */
    int padding;
    /**
     * Extra lift in px (50dp) of the speed text above the bottom edge.
     */
    private int bottomMargin;
    private int buttonSize;
    private int cardHeight;
    /**
     * Chooses between the screen-sized and card-sized measure and layout paths, and whether the
     * title bar follows the controls' visibility.
     */
    Boolean fullScreen = false;
    /**
     * Holds one of the STATE_ values below; onClick reads it to decide what a tap does, and reset
     * treats STATE_NONE as not set up yet.
     */
    int state = 0;
    private static final int STATE_NONE = 0;
    private static final int STATE_COVER = 1;
    private static final int STATE_CONTROL = 2;
    private static final int STATE_HIDE = 3;

    public LeVideoMagicCardContent(Context context) {
        super(context);
        setWillNotDraw(false);
        init();
        initViews();
    }

    /**
     * Treats speed as KB/s: below 1024 it prints the integer, so 1000 gives 1000KB/s; otherwise it
     * divides by 1024, so 1536 gives 1.50MB/s.
     */
    private String formatSpeed(long speed) {
        if(speed < 1024) {
            return speed + "KB/s";
        }
        return String.format("%.2fMB/s", speed / 1024.0);
    }

    /**
     * Cancels a pending auto-hide first, because its handler would set STATE_HIDE, and then the
     * play button click, which needs STATE_COVER, would be ignored.
     */
    private void showCover() {
        handler.removeMessages(MESSAGE_HIDE_CONTROLS);
        state = STATE_COVER;
        playButton.setVisibility(View.VISIBLE);
        controlBar.setVisibility(View.INVISIBLE);
        coverImage.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.INVISIBLE);
        hideLoadingIcon();
    }

    /**
     * Reveals the control bar, plus the title bar in full screen, hides the cover items and
     * restarts the 3 s auto-hide; the loading icon is left as it is.
     */
    private void showControls() {
        state = STATE_CONTROL;
        controlBar.setVisibility(View.VISIBLE);
        if(fullScreen) {
            titleBar.setVisibility(VISIBLE);
        }
        playButton.setVisibility(View.INVISIBLE);
        coverImage.setVisibility(View.INVISIBLE);
        errorText.setVisibility(View.INVISIBLE);
        scheduleHide();
    }

    /**
     * Hides every overlay, the loading icon included, and cancels the auto-hide; it also runs
     * before playback starts, so that only the video surface shows.
     */
    final void hideControls() {
        handler.removeMessages(MESSAGE_HIDE_CONTROLS);
        state = STATE_HIDE;
        playButton.setVisibility(View.INVISIBLE);
        coverImage.setVisibility(View.INVISIBLE);
        controlBar.setVisibility(View.INVISIBLE);
        if(fullScreen) {
            titleBar.setVisibility(INVISIBLE);
        }
        errorText.setVisibility(View.INVISIBLE);
        hideLoadingIcon();
    }

    /**
     * Sets up the speed-text paint and the dp-based sizes; it must run before initViews and any
     * show/hide call, since those use the handler, which is bound to the constructing thread's
     * Looper.
     */
    public void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(ThemeDimens.getTextSize());
        paint.setColor(LeTheme.getColor("common_theme"));
        padding = ViewUtils.dpToPx(getContext(), 14);
        buttonSize = ViewUtils.dpToPx(getContext(), 50);
        bottomMargin = ViewUtils.dpToPx(getContext(), 50);
        cardHeight = ViewUtils.dpToPx(getContext(), 204);
        // 延时隐藏控制栏
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Unlike hideControls, this only hides the control and title bars, because in
                // STATE_CONTROL the play button, cover and error text are already hidden.
                state = STATE_HIDE;
                controlBar.setVisibility(View.INVISIBLE);
                if(fullScreen) {
                    titleBar.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    public void setProgress(int progress) {
        controlBar.setProgress(progress);
    }

    /**
     * Ignores its argument and reloads bitmap 0 from the card data, skipping a null or recycled
     * bitmap, since drawing a recycled bitmap throws.
     */
    protected void updateCover(Bitmap ignored) {
        if(cardData != null) {
            Bitmap bitmap = cardData.getBitmap(0);
            if (bitmap != null && !bitmap.isRecycled()) {
                coverImage.setImageBitmap(bitmap);
            }
        }
    }

    public void setCardData(LeBasicCardData data) {
        cardData = data;
    }

    /**
     * Rebuilding first replaces the SurfaceView, so the controller is registered on the holder of
     * the new surface rather than on the discarded one.
     */
    public void setController(LeVideoMagicCardController videoController) {
        rebuildViews();
        surfaceView.getHolder().addCallback(videoController);
        controller = videoController;
    }

    /**
     * Needs cardData set before entering, for the title. The title bar is added last, so it draws
     * above the other children; removeAllViews in rebuildViews drops it as well.
     */
    public void setFullScreen(Boolean full) {
        fullScreen = full;
        if(fullScreen) {
            titleBar.setTitle(cardData.getTitle());
            titleBar.setVisibility(View.VISIBLE);
            addView(titleBar);
        } else {
            removeView(titleBar);
        }
    }

    /**
     * Child order sets drawing order: surface at the bottom, then cover, play button, control bar,
     * loading icon and error text on top. The title bar is created here but only added by
     * setFullScreen.
     */
    public void initViews() {
        setOnClickListener(this);
        
        playButton = new IconButton(getContext());
        playButton.setIcon(R.drawable.le_video_magiccard_btn_play);
        playButton.setOnClickListener(this);

        surfaceView = new SurfaceView(getContext());
        coverImage= new ImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);

        controlBar = new LeVideoControlBar(getContext());

        loadingIcon = new IconButton(getContext());
        loadingIcon.setIcon(R.drawable.le_common_loading_progress);
        loadingIcon.setVisibility(View.INVISIBLE);
        addView(surfaceView);
        addView(coverImage);
        addView(playButton);
        addView(controlBar);
        addView(loadingIcon);

        errorText = new TextButton(getContext(),"");
        errorText.setTextSize(ThemeDimens.getTextSize());
        errorText.setTextColor(LeThemeOldApi.getTextColor());
        errorText.setVisibility(View.INVISIBLE);
        addView(errorText);

        titleBar = new TitleBar(getContext(), "", 0);
        titleBar.setTitleColor(0xFFFFFFFF);
        titleBar.setBackgroundColor(0xCC191919);
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                // Mirrors the control bar's exit branch, so the zoom icon matches windowed mode
                // again.
                controlBar.fullScreenButton.setIcon(R.drawable.le_video_magiccard_seekbar_btn_zoom);
                controller.exitFullScreen();
            }
        });
    }

    public void setSecondaryProgress(int progress) {
        controlBar.setSecondaryProgress(progress);
    }

    /**
     * Recreates only the SurfaceView and re-adds the kept children in the same order as initViews;
     * state passes through STATE_NONE and ends as STATE_COVER when windowed or STATE_HIDE in full
     * screen.
     */
    public void rebuildViews() {
        state = STATE_NONE;
        removeAllViews();

        surfaceView = new SurfaceView(getContext());
        if(cardData != null) {
            Bitmap bitmap = cardData.getBitmap(0);
            if (bitmap != null && !bitmap.isRecycled()) {
                coverImage.setImageBitmap(bitmap);
            }
        }

        addView(surfaceView);
        addView(coverImage);
        addView(playButton);
        addView(controlBar);
        addView(loadingIcon);
        addView(errorText);

        if(!fullScreen) {
            showCover();
        } else {
            hideControls();
        }
    }

    /**
     * Clears the cover bitmap so the view no longer holds the card's bitmap, and stops the
     * spinner's infinite animation.
     */
    public void release() {
        if (controller!=null) {
            controller.destroy();
        }
        loadingIcon.clearAnimation();
        coverImage.setImageBitmap(null);
    }

    /**
     * Draws the speed over the children only while the loading icon is visible, centered
     * horizontally, with its baseline bottomMargin plus the theme padding above the bottom.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(loadingIcon.getVisibility() == VISIBLE) {
            long speed = (long) LeSpeedMonitor.getCurrentSpeed();
            String value = formatSpeed(speed);
            canvas.drawText(value, LeTextUtil.getCenteredTextX(getMeasuredWidth(), paint, value),
                    getMeasuredHeight() - ThemeDimens.getPadding() - bottomMargin, paint);
        }
    }

    /**
     * State is STATE_NONE only before the first rebuildViews, that is, before setController, so
     * until then this does nothing and never touches the null controller.
     */
    public void reset() {
		Logger.log("test mj video reset");
        if(state != STATE_NONE) {
            controller.reloadSource();
            showCover();
        }
    }

    public void hideLoadingIcon() {
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(INVISIBLE);
    }

    /**
     * Restarts rather than stacks: the pending message is removed first, so each call moves the
     * hide to 3000 ms from now.
     */
    public void scheduleHide() {
        handler.removeMessages(LeVideoMagicCardContent.MESSAGE_HIDE_CONTROLS);
        handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_HIDE_CONTROLS), 3000);
    }

    /**
     * Cancels the auto-hide so the controls stay up while loading. The rotation runs from -90 to
     * 990 degrees, a sweep of 1080, which is three turns every 5000 ms around the icon's center,
     * repeating until hideLoadingIcon or release clears it.
     */
    public void showLoadingAnimation() {
        handler.removeMessages(LeVideoMagicCardContent.MESSAGE_HIDE_CONTROLS);
        loadingIcon.setVisibility(View.VISIBLE);
        RotateAnimation rotation = new RotateAnimation(-90f, 360f + 360f + 270f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        rotation.setDuration(5000);
        rotation.setRepeatCount(Animation.INFINITE);
        loadingIcon.startAnimation(rotation);
    }

    public LeBasicCardData getCardData()
    {
        return cardData;
    }

    /**
     * Has no null check, so the controller must be set before the pause button can reach this.
     */
    public void onPlaybackStarted() {
        controller.pause();
        coverImage.setVisibility(View.INVISIBLE);
    }


    /**
     * Goes through showCover, so the play button reappears for a retry; the message sits below
     * where the loading icon is placed.
     */
    public void showError() {
        showCover();
        errorText.setText("视频加载失败请重试");
        errorText.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored with no card data or while loading, so repeated play taps cannot call
        // prepare again mid-load.
        if (cardData == null) {
            return;
        }
        if (loadingIcon.getVisibility() == View.VISIBLE) {
            return;
        }

        //点击播放按钮，打开视频
        if (state==STATE_COVER&&v.equals(playButton)) {
            // hideControls sets STATE_HIDE, so later card taps toggle the controls; the bar is
            // then shown again with pause visible while the source prepares.
            hideControls();
            controlBar.playButton.setVisibility(View.INVISIBLE);
            controlBar.pauseButton.setVisibility(View.VISIBLE);
            controlBar.setVisibility(View.VISIBLE);
            invalidate();
            showLoadingAnimation();
            controller.prepare();
        } else if (v.equals(this)) {
            if (state == STATE_HIDE) {
                showControls();
            }else if (state==STATE_CONTROL) {
                hideControls();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int startX = 0;
        int startY = 0;
        // Windowed mode shifts the video area right by padding, centering it in the screen-wide
        // card; full screen starts at the corner.
        if ( !fullScreen ) {
            startX = padding;
            startY = 0;
        }
        ViewUtils.layoutAt(surfaceView, startX, startY);
        ViewUtils.layoutAt(coverImage, startX, startY);
        if(fullScreen) {
            ViewUtils.layoutAt(titleBar, startX, startY);
        }
        // Aligns the control bar's bottom with the cover's bottom edge, so it overlaps the video.
        ViewUtils.layoutAt(controlBar, startX, startY + coverImage.getMeasuredHeight() - controlBar.getMeasuredHeight());

        // The play button is centered on the full width and on the surface height; windowed at
        // density 1 (204 px high, 50 px button) its top is (204-50)/2 = 77.
        int iconLeft = (getMeasuredWidth() - playButton.getMeasuredWidth()) / 2;
        int iconTop = (surfaceView.getMeasuredHeight() - playButton.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(playButton, iconLeft, startY+iconTop);
        // The loading icon is centered in the space above the control bar: (204-54-50)/2 = 50 at
        // density 1; the error text goes below it with theme padding.
        iconTop = (surfaceView.getMeasuredHeight() - controlBar.getMeasuredHeight() - playButton.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(loadingIcon, iconLeft, startY + iconTop);

        ViewUtils.layoutAt(errorText, (getMeasuredWidth() - errorText.getMeasuredWidth()) / 2, startY + iconTop + loadingIcon.getMeasuredHeight() + ThemeDimens.getPadding());
    }

    /**
     * Ignores the parent's specs: width is always the screen width, and height is the screen
     * height in full screen or cardHeight when windowed, where the video area is narrowed by
     * padding on both sides.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = ViewUtils.getScreenWidth(getContext());
        if (fullScreen) {
            int height = ViewUtils.getScreenHeight(getContext());
            ViewUtils.measureView(playButton, buttonSize, buttonSize);
            ViewUtils.measureView(loadingIcon, buttonSize, buttonSize);
            // The control bar's own onMeasure ignores this height and always uses 54dp.
            ViewUtils.measureView(controlBar, width, 0);
            ViewUtils.measureView(coverImage, width, height);
            ViewUtils.measureView(surfaceView, width, height);
            ViewUtils.measureView(errorText, width/2, buttonSize);
            titleBar.measure(width, 0);
            setMeasuredDimension(width, height);
        } else {
            int height = cardHeight;
            ViewUtils.measureView(playButton, buttonSize, buttonSize);
            ViewUtils.measureView(loadingIcon, buttonSize, buttonSize);
            ViewUtils.measureView(coverImage, width - padding * 2, height);
            ViewUtils.measureView(surfaceView, width - padding * 2, height);
            ViewUtils.measureView(controlBar, width - padding * 2, 0);
            ViewUtils.measureView(errorText, width / 2, buttonSize);
            setMeasuredDimension(width, height);
        }
    }

    /**
     * Inner class so it can use the outer padding, fullScreen, controller, hideControls and
     * onPlaybackStarted.
     */
    class LeVideoControlBar extends LeFrameViewGroup implements View.OnClickListener, LeSeekBar$LeSeekBarChangeListener {

        /**
         * Play and pause share one spot and are swapped together, so one of them shows at a time.
         */
        IconButton playButton;
        IconButton pauseButton;
        private LeSeekBar seekBar;
        private Paint textPaint;
        private Paint backgroundPaint;
        public IconButton fullScreenButton;
        private int iconSize;

        public LeVideoControlBar(Context context) {
            super(context);
            setWillNotDraw(false);

            pauseButton = new IconButton(getContext());
            pauseButton.setIcon(R.drawable.le_video_magiccard_btn_pause);
            pauseButton.setOnClickListener(this);
            addView(pauseButton);

            playButton = new IconButton(getContext());
            playButton.setIcon(R.drawable.le_video_magiccard_btn_playsmall);
            playButton.setOnClickListener(this);
            playButton.setVisibility(View.INVISIBLE);
            addView(playButton);

            seekBar = new LeSeekBar(getContext());
            seekBar.setOnSeekBarChangeListener(this);
            addView(seekBar);

            fullScreenButton = new IconButton(getContext());
            fullScreenButton.setIcon(R.drawable.le_video_magiccard_seekbar_btn_zoom);
            fullScreenButton.setOnClickListener(this);
            addView(fullScreenButton);

            textPaint = new Paint();
            textPaint.setTextSize(30);
            textPaint.setColor(0xCC9DA2A5);
            textPaint.setAntiAlias(true);

            backgroundPaint = new Paint();
            backgroundPaint.setColor(0xCC191919);
            iconSize = ViewUtils.dpToPx(getContext(), 22);
        }

        public void setProgress(int progress) {
            seekBar.setProgress(progress);
            invalidate();
        }

        @Override
        public void onStartTrackingTouch(LeSeekBar seekBar) {
            // Stops the controller's progress updates while the user drags; onStopTrackingTouch
            // seeks and then restarts them.
            controller.removeProgressUpdate();
        }

        @Override
        public void onProgressChanged(LeSeekBar seekBar, int progress, boolean fromUser) {
        }

        public void setSecondaryProgress(int progress) {
            seekBar.setSecondaryProgress(progress);
            invalidate();
        }

        @Override
        public void onStopTrackingTouch(LeSeekBar seekBar) {
            controller.seekToPercent(seekBar.getProgress());
            controller.sendProgressUpdate();
        }

        /**
         * -1 is treated as an unknown time. Note that the value is formatted in UTC, so it reads as a
         * duration, and minutes wrap after 59.
         */
        public String formatTime(int milliseconds) {
            // For example, 65000 gives 01:05.
            if( milliseconds != -1 ) {
                SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return format.format(milliseconds);
            }
            return "00:00";
        }

        @Override
        public void onClick(View v) {
            // The icon is swapped before the controller call and shows what the next click will
            // do.
            if(v.equals(fullScreenButton)) {
                if( !fullScreen ) {
                    fullScreenButton.setIcon(R.drawable.le_video_magiccard_ic_zoommin);
                    controller.enterFullScreen();
                } else {
                    fullScreenButton.setIcon(R.drawable.le_video_magiccard_seekbar_btn_zoom);
                    controller.exitFullScreen();
                }
            }
            else if ( v.equals(pauseButton)) {
                // The pause button hands off to onPlaybackStarted on the outer view, which calls
                // controller.pause() and hides the cover. It only swaps the icons when controller.isPrepared()
                // returns true.
                if(controller.isPrepared()) {
                    pauseButton.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    onPlaybackStarted();
                }
            } else if ( v.equals(playButton)) {
                // Resume path: hides all outer overlays, resumes, and shows pause again; ignored
                // until the controller is prepared.
                if(controller.isPrepared()) {
                    hideControls();
                    controller.resume();
                    pauseButton.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The background starts at half the seek bar's height, so the seek bar's top half
            // overhangs it.
            canvas.drawRect( 0, seekBar.getMeasuredHeight() / 2, getMeasuredWidth(), getMeasuredHeight(), backgroundPaint);
            // The time starts right of the play/pause button; the duration is drawn at the
            // measured end of the first string, e.g. "01:05/" then the total.
            int x = padding + playButton.getMeasuredWidth() + padding;
            int y = LeTextUtil.getTextBaseline(getMeasuredHeight(), textPaint) + seekBar.getMeasuredHeight() / 3;

            String text = formatTime(controller.getCurrentPosition()) + "/";
            canvas.drawText(text, x, y, textPaint);

            int textW = (int) textPaint.measureText(text);
            x += textW;
            text = formatTime(controller.getDuration());
            canvas.drawText(text, x, y, textPaint);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            ViewUtils.layoutAt(seekBar, 0, 0);
            int x = getMeasuredWidth() - padding / 2 - fullScreenButton.getMeasuredWidth();
            // The buttons are centered vertically and then pushed down by a third of the seek
            // bar's height, the same offset as the time-text baseline.
            int y = (getMeasuredHeight() - fullScreenButton.getMeasuredHeight()) / 2 + seekBar.getMeasuredHeight() / 3;
            ViewUtils.layoutAt(fullScreenButton, x, y);
            ViewUtils.layoutAt(playButton, padding, y);
            ViewUtils.layoutAt(pauseButton, padding, y);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the given width but a fixed 54dp height, with the icons as 22dp squares.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = ViewUtils.dpToPx(getContext(), 54);
            ViewUtils.measureView(fullScreenButton, iconSize, iconSize);
            ViewUtils.measureView(seekBar, width, 54);
            ViewUtils.measureView(playButton, iconSize, iconSize);
            ViewUtils.measureView(pauseButton, iconSize, iconSize);
            setMeasuredDimension(width, height);
        }
    }
}
