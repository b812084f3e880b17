/*
 * Centre layer of a video player that stacks a play/pause button, brightness and volume indicators
 * and a seek overlay in the middle, with a pair of lock buttons on the left. It keeps playing,
 * fullscreen and locked flags; the buttons report to a VideoMiddleListener, and hideControls is
 * the shared reset run before any one centre item is shown. In fullscreen while unlocked,
 * onTouchEvent turns a drag past the touch slop into a horizontal seek, or a vertical brightness
 * change (left half) or volume change (right half). It previews the value live and sends the seek
 * target only on release. setListener may be skipped, as every listener call is null-checked.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;

public class VideoMiddleView extends RelativeLayout implements ThemeListener {
    private int buttonHeight;
    private int buttonWidth;
    private BrightnessIndicatorView brightnessIndicator;
    private VideoMiddleListener listener;
    private ImageView lockButton;
    private int lockButtonHeight;
    private int lockButtonLeftMargin;
    private int lockButtonWidth;
    private ImageView unlockButton;
    private int fullscreenHeight;
    private boolean isFullscreen;
    private boolean isLocked;
    private int fullscreenWidth;
    private ImageView pauseButton;
    private ImageView playButton;
    private VolumeIndicatorView volumeIndicator;

    public static interface VideoMiddleListener {
        void onPlayClick();
        void onPauseClick();
        void onLock();
        void onUnlock();

        int getCurrentPosition();
        int getDuration();
        double getBrightness();
        double getVolume();
        void onSeekDirectionChanged(boolean isForward);
        void onSeek(int seekDuration);
        void onBrightnessChanged(double brightness);
        void onVolumeChanged(double volume);
        void onGestureUpdate();
        void onGestureEnd();
    }

    /**
     * Filled lazily on the first handled touch, as an Integer so that null means not yet read.
     */
    private Integer touchSlop;

    private static final int GESTURE_MODE_SEEK = 1;
    private static final int GESTURE_MODE_BRIGHTNESS = 2;
    private static final int GESTURE_MODE_VOLUME = 3;

    private boolean dragging;
    private double touchDownX;
    private double touchDownY;
    private double startBrightness;
    private double startVolume;

    /**
     * Chosen once, when a drag first crosses the slop, and read on every later move and on release
     * until the next drag.
     */
    private int gestureMode;

    /**
     * Snapshot of the listener's position when a seek drag starts; seek offsets are added to this
     * value, not to the live position.
     */
    private int seekStartPosition;

    /**
     * The state refreshPlayButton restores: true shows the pause button, false shows the play
     * button.
     */
    private boolean playing;
    private int duration;
    private SeekOverlayView seekOverlay;

    public VideoMiddleView(Context context)
    {
        super(context);
        // The order matters: views are sized from initDimensions, and listeners attach to the
        // views created by initViews.
        initDimensions();
        initViews();
        initListeners();
        applyTheme();
    }

    private void initDimensions()
    {
        buttonWidth = ViewUtils.dpToPx(getContext(), 56);
        buttonHeight = ViewUtils.dpToPx(getContext(), 56);

        lockButtonWidth = ViewUtils.dpToPx(getContext(), 50);
        lockButtonHeight = ViewUtils.dpToPx(getContext(), 50);
        lockButtonLeftMargin = ViewUtils.dpToPx(getContext(), 42);

        fullscreenWidth = ViewUtils.dpToPx(getContext(), 80);
        fullscreenHeight = ViewUtils.dpToPx(getContext(), 80);
    }

    private void initViews()
    {
        playButton = new ImageView(getContext());
        playButton.setImageResource(R.drawable.news_list_video_play);
        playButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        playButton.setVisibility(View.INVISIBLE);
        LayoutParams playParams = new LayoutParams(buttonWidth, buttonHeight);
        playParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(playButton, playParams);

        pauseButton = new ImageView(getContext());
        pauseButton.setImageResource(R.drawable.news_list_video_pause);
        pauseButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams pauseParams = new LayoutParams(buttonWidth, buttonHeight);
        pauseParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(pauseButton, pauseParams);

        // All overlays share the centre with play/pause, so they overlap, and callers go through
        // hideControls to keep only one visible.
        brightnessIndicator = new BrightnessIndicatorView(getContext());
        brightnessIndicator.setVisibility(View.INVISIBLE);
        LayoutParams brightnessParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        brightnessParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(brightnessIndicator, brightnessParams);

        volumeIndicator = new VolumeIndicatorView(getContext());
        volumeIndicator.setVisibility(View.INVISIBLE);
        LayoutParams volumeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        volumeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(volumeIndicator, volumeParams);

        seekOverlay = new SeekOverlayView(getContext());
        seekOverlay.setVisibility(View.INVISIBLE);
        LayoutParams seekParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        seekParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(seekOverlay, seekParams);

        // Both lock buttons sit at the same left-centre spot and are toggled so that at most one
        // shows.
        unlockButton = new ImageView(getContext());
        unlockButton.setImageResource(R.drawable.news_list_video_fullscreen_unlock);
        unlockButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        unlockButton.setVisibility(View.INVISIBLE);
        LayoutParams unlockParams = new LayoutParams(lockButtonWidth, lockButtonHeight);
        unlockParams.addRule(RelativeLayout.CENTER_VERTICAL);
        unlockParams.leftMargin = lockButtonLeftMargin;
        addView(unlockButton, unlockParams);

        lockButton = new ImageView(getContext());
        lockButton.setImageResource(R.drawable.news_list_video_fullscreen_lock);
        lockButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        lockButton.setVisibility(View.INVISIBLE);
        LayoutParams lockParams = new LayoutParams(lockButtonWidth, lockButtonHeight);
        lockParams.addRule(RelativeLayout.CENTER_VERTICAL);
        lockParams.leftMargin = lockButtonLeftMargin;
        addView(lockButton, lockParams);
    }

    private void initListeners()
    {
        // A tap on the layer itself passes the current playing flag to onSeekDirectionChanged. In
        // fullscreen this only fires for taps that did not turn into a drag.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onSeekDirectionChanged(playing);
            }
        });

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons are swapped before the listener is told, so the new state is on
                // screen even with no listener.
                showPauseButton();
                if(listener != null)
                    listener.onPlayClick();
            }
        });

        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayButton();
                if(listener != null)
                    listener.onPauseClick();
            }
        });

        unlockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking this button while unlocked locks the screen; the isLocked check stops a
                // repeated lock.
                if(!isLocked)
                    lockScreen();
            }
        });

        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLocked)
                    unlockScreen();
            }
        });
    }

    private void applyTheme()
    {
    }

    /**
     * Hides every centre control and shows only the lock button. onTouchEvent ignores gestures
     * while isLocked is true, so the overlays stay hidden.
     */
    private void lockScreen()
    {
        isLocked = true;
        unlockButton.setVisibility(View.INVISIBLE);
        lockButton.setVisibility(View.VISIBLE);
        hideControls();
        if(listener != null)
            listener.onLock();
    }

    /**
     * Restores the play or pause button from the playing flag. onUnlock fires even if the view was
     * not locked, for example when called from exitFullscreen.
     */
    private void unlockScreen()
    {
        isLocked = false;
        unlockButton.setVisibility(View.VISIBLE);
        lockButton.setVisibility(View.INVISIBLE);
        refreshPlayButton();
        if(listener != null)
            listener.onUnlock();
    }

    /**
     * Also hides any open overlay, since hideControls clears everything before pause is shown.
     */
    public void showPauseButton()
    {
        playing = true;
        hideControls();
        pauseButton.setVisibility(View.VISIBLE);
    }

    public void showPlayButton()
    {
        playing = false;
        hideControls();
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Runs once per entry. It shows the unlocked lock button, enlarges play/pause from 56 dp to 80
     * dp and swaps in the fullscreen images. The casts hold because both buttons were added with
     * RelativeLayout.LayoutParams.
     */
    public void enterFullscreen()
    {
        if(!isFullscreen)
        {
            isFullscreen = true;
            unlockButton.setVisibility(View.VISIBLE);
            lockButton.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams playButtonParams = (RelativeLayout.LayoutParams)playButton.getLayoutParams();
            playButtonParams.width = fullscreenWidth;
            playButtonParams.height = fullscreenHeight;
            playButton.setLayoutParams(playButtonParams);

            RelativeLayout.LayoutParams pauseButtonParams = (RelativeLayout.LayoutParams)pauseButton.getLayoutParams();
            pauseButtonParams.width = fullscreenWidth;
            pauseButtonParams.height = fullscreenHeight;
            pauseButton.setLayoutParams(pauseButtonParams);

            playButton.setImageResource(R.drawable.news_list_video_play_full);
            pauseButton.setImageResource(R.drawable.news_list_video_pause_full);
        }
    }

    /**
     * unlockScreen runs first so a locked state is cleared and play/pause comes back. The two
     * lines after it then hide the lock buttons that unlockScreen had just shown. Sizes and images
     * go back to the 56 dp non-fullscreen set.
     */
    public void exitFullscreen()
    {
        if(isFullscreen)
        {
            isFullscreen = false;
            unlockScreen();
            unlockButton.setVisibility(View.INVISIBLE);
            lockButton.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams playButtonParams = (RelativeLayout.LayoutParams)playButton.getLayoutParams();
            playButtonParams.width = buttonWidth;
            playButtonParams.height = buttonHeight;
            playButton.setLayoutParams(playButtonParams);

            RelativeLayout.LayoutParams pauseButtonParams = (RelativeLayout.LayoutParams)pauseButton.getLayoutParams();
            pauseButtonParams.width = buttonWidth;
            pauseButtonParams.height = buttonHeight;
            pauseButton.setLayoutParams(pauseButtonParams);

            playButton.setImageResource(R.drawable.news_list_video_play);
            pauseButton.setImageResource(R.drawable.news_list_video_pause);
        }
    }

    public void hideControls()
    {
        playButton.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.INVISIBLE);
        seekOverlay.setVisibility(View.INVISIBLE);
        brightnessIndicator.setVisibility(View.INVISIBLE);
        volumeIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Re-shows the right button after an overlay or lock, which also hides all overlays.
     */
    public void refreshPlayButton()
    {
        if(playing)
            showPauseButton();
        else
            showPlayButton();
    }

    public boolean isPlaying()
    {
        return playing;
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside fullscreen, or while locked, touches get only default View handling, which
        // drives the tap listener.
        if(isLocked || !isFullscreen)
            return super.onTouchEvent(event);

        if(touchSlop == null)
        {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }

        // Becomes true only when a drag starts, continues or ends, so plain taps fall through to
        // super.onTouchEvent.
        boolean result = false;
        double touchX = event.getX();
        double touchY = event.getY();

        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // The down point is the anchor for the slop test. The view is clickable through
                // setOnClickListener, so super.onTouchEvent accepts the down and the later moves
                // still arrive.
                touchDownX = touchX;
                touchDownY = touchY;
                dragging = false;
                break;

            case MotionEvent.ACTION_UP:
                // A release commits only if a drag was under way; a short tap is left to super and
                // becomes a click.
                if(dragging)
                {
                    dragging = false;
                    switch (gestureMode)
                    {
                        case GESTURE_MODE_SEEK:
                            // Same mapping as the live preview, measured from the anchor moved
                            // when the drag began. E.g. width 1000 px, duration 600000 ms, +400 px
                            // gives 0.4*0.25*600000 = 60000 ms; a start of 100000 yields 160000,
                            // clamped to 0..duration.
                            int seekDelta = (int)((touchX - touchDownX) / getMeasuredWidth() * 0.25 * duration);
                            int targetPosition = Math.min(Math.max(seekStartPosition + seekDelta, 0), duration);
                            // Hides the seek overlay and brings back play or pause before the
                            // final seek is sent.
                            refreshPlayButton();
                            if(listener != null)
                            {
                                // onSeek receives the clamped absolute target position, not the
                                // offset.
                                listener.onSeek(targetPosition);
                                listener.onGestureEnd();
                            }
                            break;

                        case GESTURE_MODE_BRIGHTNESS:
                        case GESTURE_MODE_VOLUME:
                            refreshPlayButton();
                            if(listener != null)
                                listener.onGestureEnd();
                            break;
                    }
                    result = true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag is dropped without seeking; brightness and volume keep the last
                // value already sent on move.
                if(dragging)
                {
                    dragging = false;
                    refreshPlayButton();
                    if(listener != null)
                        listener.onGestureEnd();
                    result = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                Log.i("VideoMiddleView", "Move");
                if(!dragging)
                {
                    Log.i("VideoMiddleView", "Not Dragging");
                    // Straight-line distance from the down point, compared with the platform touch
                    // slop so small jitters do not start a gesture.
                    double distance = Math.sqrt(
                            (touchX - touchDownX) * (touchX - touchDownX) +
                                    (touchY - touchDownY) * (touchY - touchDownY));

                    if(distance > touchSlop)
                    {
                        Log.i("VideoMiddleView", "distance > mTouchSlop");
                        // Horizontal movement wins ties, so an exact diagonal becomes a seek.
                        if(Math.abs(touchX - touchDownX) >= Math.abs(touchY - touchDownY))
                        {
                            gestureMode = GESTURE_MODE_SEEK;
                            if(listener != null)
                            {
                                // Position and duration are read once per seek drag. With no
                                // listener, values from an earlier drag remain.
                                seekStartPosition = listener.getCurrentPosition();
                                duration = listener.getDuration();
                            }
                            Log.i("VideoMiddleView", "Action seek currentPosition | duration = "+ seekStartPosition + " | " + duration);
                        }
                        else
                        {
                            // The side is chosen by where the finger went down, not where it is
                            // now; a touch exactly at the midpoint counts as left.
                            if(touchDownX <= getMeasuredWidth() / 2)
                            {
                                gestureMode = GESTURE_MODE_BRIGHTNESS;
                                if(listener != null)
                                    startBrightness = listener.getBrightness();
                                Log.i("VideoMiddleView", "Action brightness currentBrightness = " + startBrightness);
                            }
                            else
                            {
                                gestureMode = GESTURE_MODE_VOLUME;
                                if(listener != null)
                                    startVolume = listener.getVolume();
                                Log.i("VideoMiddleView", "Action volume currentVolume = " + startVolume);
                            }
                        }
                        // Moves the anchor to where the slop was crossed, so the slop distance
                        // itself adds no seek, brightness or volume. The first value update comes
                        // on the next move.
                        touchDownX = touchX;
                        touchDownY = touchY;
                        dragging = true;
                        result = true;
                        break;
                    }
                    else
                        break;
                }
                Log.i("VideoMiddleView", "Dragging");
                switch (gestureMode)
                {
                    case GESTURE_MODE_SEEK:
                        // a swipe across the full width moves by a quarter of the duration
                        int delta = (int)((touchX - touchDownX) / getMeasuredWidth() * 0.25 * duration);
                        // Clamps the preview to 0..duration so the overlay never shows a negative
                        // or past-end time.
                        int seekPosition = Math.min(Math.max(seekStartPosition + delta, 0), duration);
                        hideControls();
                        seekOverlay.setVisibility(View.VISIBLE);
                        // The arrow follows the sign of the offset from the anchor: at or left of
                        // it shows backward, right shows forward.
                        seekOverlay.setSeekPreview(touchX <= touchDownX, seekPosition);
                        Log.i("VideoMiddleView", "Action seek destinationPosition | seekDuration = "+ seekPosition + " | " + delta);
                        break;

                    case GESTURE_MODE_BRIGHTNESS:
                        // Upward travel raises the value, since screen y grows downward. 360 dp of
                        // travel covers the full 0..1 range; e.g. at density 2, 180 px up adds
                        // 180/360/2 = 0.25 to the start brightness.
                        double currentBrightness = Math.min(Math.max(startBrightness + (touchDownY - touchY) / 360 / ViewUtils.getDensity(getContext()), 0), 1);
                        hideControls();
                        brightnessIndicator.setVisibility(View.VISIBLE);
                        brightnessIndicator.setProgress(currentBrightness);
                        if(listener != null)
                            listener.onBrightnessChanged(currentBrightness);
                        Log.i("VideoMiddleView", "Action brightness from " + startBrightness + " to " + currentBrightness);
                        break;

                    case GESTURE_MODE_VOLUME:
                        // Same mapping as brightness, starting from the volume read when the drag
                        // began and clamped to 0..1.
                        double currentVolume = Math.min(Math.max(startVolume + (touchDownY - touchY) / 360 / ViewUtils.getDensity(getContext()), 0), 1);
                        hideControls();
                        volumeIndicator.setVisibility(View.VISIBLE);
                        volumeIndicator.setProgress(currentVolume);
                        if(listener != null)
                            listener.onVolumeChanged(currentVolume);
                        Log.i("VideoMiddleView", "Action volume from " + startVolume + " to " + currentVolume);
                        break;
                }
                result = true;
                break;

            default:
                break;
        }

        // Fires on every event while dragging, including the move that started the drag, but not
        // on the release or cancel that ends it.
        if(dragging)
        {
            if(listener != null)
                listener.onGestureUpdate();
        }


        // Consumed gesture events stop here; everything else gets default handling.
        return result || super.onTouchEvent(event);
    }

    public void setListener(VideoMiddleListener listener)
    {
        this.listener = listener;
    }
}
