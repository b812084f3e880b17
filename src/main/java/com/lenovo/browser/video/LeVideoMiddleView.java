/*
 * Turns touches on the video surface into player gestures and draws the centred overlays for them:
 * a volume bar, a brightness bar, a seek target and a play button. Each touch-down records the
 * start point and the current volume, brightness and position. The first move past 50 px fixes the
 * gesture for the rest of that touch. Horizontal moves become seek calls on the control view, and
 * vertical moves change brightness on the left half or volume on the right. A short, still touch
 * goes to a tap detector, which delays a single tap by 250 ms on the main-looper handler so that a
 * second tap can turn it into a double tap.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;

public class LeVideoMiddleView extends ViewGroup implements LeVideoVolume.OnVolumeChangedListener {
    /**
     * Receives every playback query and gesture result from this view: position, duration, lock,
     * error, seek and tap callbacks.
     */
    LeVideoControlView controlView;

    private LeVideoBrightnessView brightnessView;
    private LeVideoVolumeView volumeView;
    private LeVideoSeekTargetView seekTargetView;
    private Button button;

    private Handler handler;
    /**
     * True while a delayed single tap may still be queued on the handler; handleTap reads it to
     * tell a double tap.
     */
    private boolean tapPending;

    private float downX;
    private float downY;
    private long downTime;
    private long upTime;
    private long lastTapTime;

    /**
     * Playback position when the gesture began, in the same units as controlView.getPosition();
     * computeSeekPosition moves it when the seek hits either end.
     */
    private int startPosition;
    private boolean seekDrag;
    private double startVolume;
    private boolean volumeDrag;
    private double startBrightness;
    private boolean brightnessDrag;

    /**
     * Width and height of the play button in px, from 80 dp.
     */
    private int buttonSize;

    // Seek on swipe
    private int computeSeekPosition(float eventX, float eventY) {
        // compute delta
        int dx = (int) (eventX - downX);
        // The first 50 px either way is a dead zone; only the distance past it counts, with its
        // sign kept.
        int deltaX = dx > 50 ? dx - 50 : (dx < -50 ? dx + 50 : 0);

        // compute new position
        int seekPos = startPosition + deltaX * 100;

        // clamp downX if hitting duration or begin
        if (seekPos < 0 || seekPos >= controlView.getDuration()) {
            // Re-anchors the drag so that the finger now sits at the edge of the dead zone past
            // the end it hit. If the finger stays put, dx is 50 back toward the anchor and deltaX
            // is 0. Any move back then seeks away from that end at once, for example 10 px back
            // gives deltaX -10.
            downX = eventX + (deltaX > 0 ? 50 : -50);
            this.downY = eventY;

            // Pins the result to the range 0..duration and makes it the new base, so later moves
            // count from the end that was hit.
            seekPos = Math.min(Math.max(seekPos, 0), controlView.getDuration());
            startPosition = seekPos;
        }

        return seekPos;
    }

    public void setSeekTargetPosition(int position) {
        seekTargetView.setTargetPosition(position);
    }

    public void adjustVolume(float y) {
        // Moving up 1080 px covers the whole 0..1 range, because y falls as the finger rises. For
        // example, a start of 0.5 and 540 px up give 1.0.
        double adjust = startVolume + (downY - y) / 3 / 360;
        double val = Math.min(Math.max(adjust, 0), 1);
        volumeView.setProgress(val);

        // Turns the 0..1 fraction into a step of the system volume, rounded; with a maximum of 15
        // and 0.5, round(7.5) gives step 8.
        int volume = (int) (Math.round(val * LeVideoManager.getInstance().getVideoVolume().getMaxVolume()));
        LeVideoManager.getInstance().getVideoVolume().setVolume(volume);
    }

    /**
     * Uses the same 1080 px-per-range rule as adjustVolume, but hands the fraction straight to the
     * brightness controller as a float.
     */
    public void adjustBrightness(float y) {
        double adjust = startBrightness + (downY - y) / 3 / 360;
        double val = Math.min(Math.max(adjust, 0), 1);
        brightnessView.setProgress(val);

        LeVideoManager.getInstance().getVideoBrightness().setBrightness((float) val);
    }

    /**
     * The play button comes back only when no seek, volume or brightness overlay is showing and
     * the control view reports no error.
     */
    public void showButtonIfIdle() {
        if (seekTargetView.getVisibility() != View.VISIBLE &&
                volumeView.getVisibility() != View.VISIBLE &&
                brightnessView.getVisibility() != View.VISIBLE &&
                !controlView.hasError()) {
            button.setVisibility(View.VISIBLE);
        }
    }

    public void hideButton() {
        button.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onVolumeChanged() {
        int current = LeVideoManager.getInstance().getVideoVolume().getVolume();
        int max = LeVideoManager.getInstance().getVideoVolume().getMaxVolume();
        volumeView.setProgress((double) current / max);

        hideButton();
        volumeView.show(true);
    }

    public boolean isPlaybackActive() {
        return controlView.isPlaying();
    }

    /**
     * The order matters: initListener needs the button made by initChildren, and the handler must
     * exist before the first tap reaches handleTap.
     */
    public LeVideoMiddleView(Context context, LeVideoControlView controlView) {
        super(context);
        this.controlView = controlView;
        initDefaults();
        initChildren();
        initListener();
        initHandler();
    }

    private void initHandler() {
        // Every message reaches onTap, whatever its code, on the main thread; handleTap is the
        // only sender.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                controlView.onTap();
            }
        };
    }

    private void initDefaults() {
        buttonSize = ViewUtils.dpToPx(getContext(), 80);
    }

    private void initChildren() {
        setBackgroundColor(Color.TRANSPARENT);
        setVisibility(View.VISIBLE);

        volumeView = new LeVideoVolumeView(getContext(), this);
        addView(volumeView);

        brightnessView = new LeVideoBrightnessView(getContext(), this);
        addView(brightnessView);

        seekTargetView = new LeVideoSeekTargetView(getContext(), this);
        addView(seekTargetView);

        button = new Button(getContext());
        button.setBackgroundResource(R.drawable.button_play2);
        button.setVisibility(VISIBLE);
        addView(button);
    }

    private void initListener() {
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                controlView.onPlaying();
            }
        });

        LeVideoManager.getInstance().getVideoVolume().addOnVolumeChangedListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int left, top;
        // All four children are centred on the same point, so they overlap; visibility decides
        // which one is seen.
        left = (width - volumeView.getMeasuredWidth()) / 2;
        top = (height - volumeView.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(volumeView, left, top);

        left = (width - brightnessView.getMeasuredWidth()) / 2;
        top = (height - brightnessView.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(brightnessView, left, top);

        left = (width - seekTargetView.getMeasuredWidth()) / 2;
        top = (height - seekTargetView.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(seekTargetView, left, top);

        left = (width - button.getMeasuredWidth()) / 2;
        top = (height - button.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(button, left, top);
    }

    @Override
    protected void onMeasure(int wms, int hms) {
        // Takes the full size of both specs whatever their mode.
        int width = MeasureSpec.getSize(wms);
        int height = MeasureSpec.getSize(hms);
        setMeasuredDimension(width, height);

        ViewUtils.measureView(volumeView, 0, 0);
        ViewUtils.measureView(brightnessView, 0, 0);
        ViewUtils.measureView(seekTargetView, 0, 0);
        ViewUtils.measureView(button, buttonSize, buttonSize);
    }

    // A second tap within 250 ms is a double tap; otherwise the single tap is delivered after the delay
    private void handleTap() {
        // A tap counts as double when a single tap is still pending and the up times differ by
        // under 250 ms. For example, ups at 1000 and 1200 give 200. The queued single tap is then
        // removed, so onTap never runs and refreshControls runs instead.
        if (this.tapPending && Math.abs(upTime - lastTapTime) < 250L) {
            this.handler.removeMessages(0x407);
            controlView.refreshControls();
            this.tapPending = false;
        } else {
            // Removes any earlier queued tap before queueing this one, so at most one single tap
            // waits at a time.
            this.handler.removeMessages(0x407);
            this.handler.sendMessageDelayed(this.handler.obtainMessage(0x407), 250L);
            this.tapPending = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                handleTouchMove(event);
                break;

            case MotionEvent.ACTION_UP:
                handleTouchUp(event);
                break;
        }
        // Returning true on down keeps the move and up events coming to this view.
        return true;
    }

    private boolean isControlLocked() {
        return controlView.isLocked();
    }

    public void showSeekTarget() {
        seekTargetView.show();
        hideButton();
    }

    /**
     * Hides the seek target; the play button returns only when playback is paused and nothing else
     * is showing.
     */
    public void restoreControls() {
        seekTargetView.hide();

        if (!controlView.isPlaying()) {
            showButtonIfIdle();
        }
    }

    private void handleTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        downTime = System.currentTimeMillis();

        // Clears the drag kind from the previous touch, so each touch is classified afresh.
        brightnessDrag = false;
        volumeDrag = false;
        seekDrag = false;

        // Snapshot of the starting values; each move applies its offset to these rather than
        // adding to the last move.
        startVolume = volumeView.getProgress();
        startBrightness = brightnessView.getProgress();
        startPosition = controlView.getPosition();
    }

    private void handleTouchMove(MotionEvent event) {
        float thisX = event.getX();
        float thisY = event.getY();

        // Decide the drag kind once the finger has moved far enough: horizontal seeks,
        // vertical on the left half changes brightness, on the right half volume
        if (!(brightnessDrag || volumeDrag || seekDrag)) {
            if ((Math.abs(downX - thisX) > 50) || (Math.abs(downY - thisY) > 50)) {
                if (Math.abs(downX - thisX) > Math.abs(downY - thisY)) {
                    seekDrag = true;
                    // onSeekStart is called at classification time; the lock checks below gate
                    // only the updates made on each move.
                    controlView.onSeekStart(computeSeekPosition(thisX, thisY));
                } else {
                    if ((0 <= downX) && (downX <= getMeasuredWidth() / 2))
                        brightnessDrag = true;
                    else
                        volumeDrag = true;
                }
            }
        }

        // Each branch hides the overlays of the other gestures and the button before showing its
        // own, so at most one overlay is visible during a drag.
        if (volumeDrag) {
            if (!isControlLocked()) {
                brightnessView.hide(false);
                seekTargetView.hide();
                hideButton();
                volumeView.show(false);
                adjustVolume(thisY);
            }

        } else if (brightnessDrag) {
            if (!isControlLocked()) {
                volumeView.hide(false);
                seekTargetView.hide();
                hideButton();
                brightnessView.show(false);
                adjustBrightness(thisY);
            }

        } else if (seekDrag) {
            if (!isControlLocked()) {
                volumeView.hide(false);
                brightnessView.hide(false);
                hideButton();
                controlView.onSeekProgress(computeSeekPosition(thisX, thisY));
            }
        }
    }

    private void handleTouchUp(MotionEvent event) {
        float thisX = event.getX();
        float thisY = event.getY();
        if (volumeDrag) {
            if (!isControlLocked()) {
                // While playing, the bar stays shown through show(true); while paused, the bar is
                // hidden and the play button may return.
                if (isPlaybackActive()) {
                    volumeView.show(true);
                } else {
                    volumeView.hide(false);
                    showButtonIfIdle();
                }
            }

        } else if (brightnessDrag) {
            if (!isControlLocked()) {
                if (isPlaybackActive()) {
                    brightnessView.show(true);
                } else {
                    brightnessView.hide(false);
                    showButtonIfIdle();
                }
            }

        } else if (seekDrag) {
            if (!isControlLocked()) {
                // The final seek position uses the same anchor and clamping as the moves before
                // it.
                controlView.onSeekComplete(computeSeekPosition(thisX, thisY));
            }

        } else {
            // A touch with no drag is a tap only if it stays within 30 px each way and lasts under
            // 500 ms.
            upTime = System.currentTimeMillis();
            if (Math.abs(downX - thisX) < 30 && Math.abs(downY - thisY) < 30 && Math.abs(upTime - downTime) < 500) {
                handleTap();
                // Set after handleTap, so the next tap measures its gap from this tap's up time.
                lastTapTime = upTime;
            }
        }
    }
}
