/*
 * Draws the video control bar along the bottom of the player. Play and pause buttons share one
 * slot on the left, the position text sits beside them, the seek view comes next, and the duration
 * text is right-aligned. While shown, the bar listens to the video clock and refreshes both texts
 * on each tick; hide stops listening and slides the bar down. Button clicks and seek calls are
 * forwarded to the control view, and seek calls are ignored while it is locked.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;

public class LeVideoBottomView extends ViewGroup
        implements LeVideoClock.OnClockTickListener {
    LeVideoControlView controlView;
    /**
     * The fixed 44dp bar height. onMeasure uses it whatever height is requested, and the slide
     * animation moves by this distance.
     */
    private int height;
    private String durationText;
    private Button playButton;
    private int spacing;
    private int leftMargin;
    private LeVideoSeekView seekView;
    private Button pauseButton;
    private int gap;

    private int rightMargin;

    private int padding;

    private int buttonSize;
    private Paint textPaint;
    private String positionText;
    private Handler handler;

    private Animation slideAnimation;

    /**
     * The buttons must exist before initListeners attaches their click handlers.
     */
    public LeVideoBottomView(Context context, LeVideoControlView v) {
        super(context);
        controlView = v;
        initSizes();
        initViews();
        initListeners();
        initHandler();
    }

    /**
     * The slide runs only when the bar was visible. A pending auto-hide is always cancelled and
     * the clock listener removed, even if the bar was already hidden.
     */
    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            startAnimation(slideAnimation);
            setVisibility(View.INVISIBLE);
        }
        handler.removeMessages(1003);
        LeVideoManager.getInstance().getVideoClock().removeListener(this);
    }

    private void initSizes() {
        height = ViewUtils.dpToPx(getContext(), 44);

        buttonSize = ViewUtils.dpToPx(getContext(), 32);
        leftMargin = ViewUtils.dpToPx(getContext(), 16);
        spacing = ViewUtils.dpToPx(getContext(), 8);
        rightMargin = ViewUtils.dpToPx(getContext(), 16);
        gap = ViewUtils.dpToPx(getContext(), 8);

        padding = ViewUtils.dpToPx(getContext(), 8);
        textPaint = new Paint();
        textPaint.setTextSize(ViewUtils.dpToPx(getContext(), 10));
        textPaint.setColor(0xffd1d1d1);
        textPaint.setAntiAlias(true);

        // Moves from 0 to the bar height on the y axis over 500ms, so the bar slides down out of
        // view.
        slideAnimation = new TranslateAnimation(0, 0, 0, height);
        slideAnimation.setDuration(500L);

    }

    private void initViews() {
        setBackgroundColor(0x99000000);
        setVisibility(View.VISIBLE);
        // Needed so the group's onDraw runs; both time texts are painted there rather than by
        // child views.
        setWillNotDraw(false);
        //play button
        playButton = new Button(getContext());
        playButton.setBackgroundResource(2130838277);
        playButton.setVisibility(View.VISIBLE);
        addView(playButton);

        // pause button
        pauseButton = new Button(getContext());
        pauseButton.setBackgroundResource(2130838276);
        // The pause button starts hidden. onLayout puts both buttons at the same position, so the
        // show and hide methods choose which one is seen.
        pauseButton.setVisibility(View.INVISIBLE);
        addView(pauseButton);
        // seek view

        seekView = new LeVideoSeekView(getContext(), this);

        addView(seekView);
        // text
        positionText = "--:--";
        durationText = "--:--";


    }

    private void initListeners() {
        this.playButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                controlView.onPlaying();
            }
        });

        this.pauseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                controlView.onPaused();
            }
        });
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The auto-hide message hides the bar only if the video is still playing, so a
                // paused video keeps its controls on screen.
                if (controlView.isPlaying()) {
                    hide();
                }
            }
        };
    }

    /**
     * Like fastForward and rewind below, this forwards to its own control-view method and does
     * nothing while the control view is locked.
     */
    public void seekTo(int msec) {
        if (!this.controlView.isLocked()) {
            controlView.onSeekStart(msec);
        }
    }

    /**
     * Coming back from invisible, it refreshes the texts at once instead of waiting for the next
     * tick. Each call cancels the old auto-hide, so show(true) at 0s and again at 3s hides the bar
     * at 8s.
     */
    public void show(boolean hideLater) {
        if (getVisibility() == View.INVISIBLE) {
            this.setVisibility(View.VISIBLE);
            onClockTick();
        }
        LeVideoManager.getInstance()
                .getVideoClock().addListener(this);

        handler.removeMessages(1003);
        if (hideLater) {
            handler.sendMessageDelayed(handler
                    .obtainMessage(1003),
                    5000L);
        }
    }

    public void showPlayButton() {
        playButton.setVisibility(View.VISIBLE);
    }

    public void fastForward(int msec) {
        if (!this.controlView.isLocked()) {
            controlView.onSeekProgress(msec);
        }
    }

    public void hidePlayButton() {
        playButton.setVisibility(View.INVISIBLE);
    }

    public void rewind(int msec) {
        if (!this.controlView.isLocked()) {
            controlView.onSeekComplete(msec);
        }
    }

    public void showPauseButton() {
        pauseButton.setVisibility(View.VISIBLE);
    }

    public void hidePauseButton() {
        pauseButton.setVisibility(View.INVISIBLE);
    }

    public boolean isLiveStream() {
        return controlView.hasNoDuration();
    }

    @Override
    public void onClockTick() {
        // Refreshes only when the control view reports that it is neither seeking nor prepared.
        if (!controlView.isSeeking() &&
                !controlView.isPrepared()) {
            setPosition(controlView.getPosition());
            setDuration(controlView.getDuration());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // The position text starts just right of the button slot. At density 1 that is 16 + 32 + 8
        // = 56px. The duration text is right-aligned so it ends rightMargin before the edge.
        int x = leftMargin + buttonSize + spacing;
        int y = LeTextUtil.getTextBaseline(height, textPaint);
        canvas.drawText(positionText, x, y, textPaint);

        x = (int) (width - rightMargin - textPaint.measureText(durationText));
        y = LeTextUtil.getTextBaseline(height, textPaint);
        canvas.drawText(durationText, x, y, textPaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int height = getMeasuredHeight();
        int x = leftMargin;
        int y = (height - playButton.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(playButton, x, y);

        x = leftMargin;
        y = (height - pauseButton.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(pauseButton, x, y);

        // The seek view starts after the position text plus the gap, so longer position text
        // pushes it right.
        x = leftMargin + buttonSize + spacing +
                (int) textPaint.measureText(positionText) + gap;
        y = (height - seekView.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(seekView, x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);

        ViewUtils.measureView(playButton, buttonSize, buttonSize);
        ViewUtils.measureView(pauseButton, buttonSize, buttonSize);
        // The seek view gets the width left over. At density 1, with a 360px bar and each time
        // text 25px wide, that is 360 - 16 - 32 - 8 - 25 - 8 - 16 - 25 - 8 = 222px.
        int seekWidth = width -
                leftMargin - buttonSize - spacing -
                (int) textPaint.measureText(positionText) - gap -
                rightMargin - (int) textPaint.measureText(durationText) -
                padding;

        ViewUtils.measureView(seekView, seekWidth, 0);
    }

    public void setBuffered(int buffered) {
        seekView.setBuffered(buffered);
        // A layout pass follows because these setters can change text widths, which move and
        // resize the seek view.
        requestLayout();
    }

    public void setDuration(int duration) {
        // Shows "--:--" unless the control view is ready and has a duration. The raw value still
        // goes to the seek view.
        durationText = (controlView.isReady() &&
                !controlView.hasNoDuration()) ?
                LeVideoUtil.formatTime(duration) : "--:--";
        seekView.setDuration(duration);
        requestLayout();
    }

    public void setPosition(int position) {
        positionText = (controlView.isReady() &&
                !controlView.hasNoDuration()) ?
                LeVideoUtil.formatTime(position) : "--:--";
        seekView.setPosition(position);
        requestLayout();
    }
}
