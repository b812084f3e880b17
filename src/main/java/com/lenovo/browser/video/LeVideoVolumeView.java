/*
 * Draws an 80dp circular volume indicator: a translucent disc, a grey ring, a white arc swept in
 * proportion to the volume fraction, and a centred icon. The view starts invisible. show() makes
 * it visible, fading in only while playback is active, and can arm a main-thread message that
 * hides it with a fade 300 ms later. Every show or hide first cancels any pending auto-hide, so
 * repeated volume changes keep it on screen. Hiding while playback is inactive asks the middle
 * view to bring back its button.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;

public class LeVideoVolumeView extends View {

    /**
     * Fraction of the maximum volume; drawProgress turns it into a sweep angle, so 0.5 becomes 180
     * degrees.
     */
    private double progress;

    private Paint fillPaint;
    private Paint progressPaint;
    private Paint ringPaint;
    private Bitmap icon;

    private int width;
    private int height;
    private int ringRadius;
    private int arcSize;
    private int strokeWidth;
    private android.os.Handler handler;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    /**
     * Consulted for playback state on show and hide, and asked to redisplay its button after a
     * hide while idle.
     */
    private LeVideoMiddleView middleView;

    /**
     * The handler is built last; show and hide depend on it, and neither is called during
     * construction.
     */
    public LeVideoVolumeView(Context context, LeVideoMiddleView middleView) {
        super(context);
        this.middleView = middleView;
        initResources();
        setupView();
        initHandler();
    }

    private void initResources() {
        // Fixed size reported by onMeasure. The 40dp arc half-size makes the background disc fill
        // the 80dp view, and the 35dp ring radius leaves a 5dp margin.
        width = ViewUtils.dpToPx(getContext(), 80);
        height = ViewUtils.dpToPx(getContext(), 80);
        arcSize = ViewUtils.dpToPx(getContext(), 40);
        ringRadius = ViewUtils.dpToPx(getContext(), 35);
        strokeWidth = ViewUtils.dpToPx(getContext(), 1);

        fillPaint = new Paint();
        fillPaint.setColor(0x99000000);
        fillPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(0xFFFFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);

        ringPaint = new Paint();
        ringPaint.setColor(0xFF636363);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setAntiAlias(true);

        fadeInAnimation = new AlphaAnimation(0f, 1f);
        fadeInAnimation.setDuration(500);
        fadeOutAnimation = new AlphaAnimation(1f, 0f);
        fadeOutAnimation.setDuration(500);

        icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.video_volume_icon);
    }

    private void setupView() {
        setBackgroundColor(Color.TRANSPARENT);
        setVisibility(View.INVISIBLE);
        setWillNotDraw(false);
        // The cast to double comes before the division, so volume 7 of 15 gives about 0.467
        // instead of integer division's 0.
        progress = (double) LeVideoManager.getInstance().getVideoVolume()
                .getVolume()
                / LeVideoManager.getInstance().getVideoVolume().getMaxVolume();
    }

    private void initHandler() {
        // Every message that reaches this handler hides the view with animation; the code only
        // ever sends message 1005.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                hide(true);
            }
        };
    }

    public void show(boolean autohide) {
        // Only an invisible view is shown. Outside active playback it appears at once without the
        // fade.
        if (getVisibility() == View.INVISIBLE) {
            if (middleView.isPlaybackActive()) {
                startAnimation(fadeInAnimation);
            }
            setVisibility(View.VISIBLE);
        }
        // Clearing the pending hide first restarts the 300 ms timer on each call. Without autohide
        // the view stays up until hide is called.
        handler.removeMessages(1005);
        if (autohide) {
            handler.sendMessageDelayed(handler.obtainMessage(1005),
                    300L);
        }
    }

    public void hide(boolean animation) {
        if (getVisibility() == View.VISIBLE) {
            if (animation) {
                startAnimation(fadeOutAnimation);
            }
            if (!middleView.isPlaybackActive()) {
                middleView.showButtonIfIdle();
            }
            setVisibility(View.INVISIBLE);
        }
        // Runs even if the view was already invisible, so a manual hide always cancels a delayed
        // auto-hide.
        handler.removeMessages(1005);
    }

    public double getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawTrack(canvas);
        drawProgress(canvas);
        drawIcon(canvas);
    }

    private void drawBackground(Canvas canvas) {
        int w = arcSize * 2;
        int h = arcSize * 2;
        RectF rect = new RectF(0, 0, w, h);
        // With the default fill style, a 360-degree sweep paints a full disc of diameter 2 *
        // arcSize.
        canvas.drawArc(rect, 270, 360, false, fillPaint);
    }

    private void drawTrack(Canvas canvas) {
        int l = width / 2 - ringRadius;
        int t = height / 2 - ringRadius;
        int r = width / 2 + ringRadius;
        int b = height / 2 + ringRadius;
        RectF rect = new RectF(l, t, r, b);
        // The ring's box is centred in the view: with an 80dp view and a 35dp radius it spans 5dp
        // to 75dp on each axis.
        canvas.drawArc(rect, 270, 360, false, ringPaint);
    }

    private void drawProgress(Canvas canvas) {
        int l = width / 2 - ringRadius;
        int t = height / 2 - ringRadius;
        int r = width / 2 + ringRadius;
        int b = height / 2 + ringRadius;
        RectF rect = new RectF(l, t, r, b);
        // The sweep starts at 270 degrees (twelve o'clock) and runs clockwise; progress 0.25 gives
        // 90 degrees, ending at three o'clock. The cast truncates fractions of a degree.
        int degree = (int) (progress * 360);
        canvas.drawArc(rect, 270, degree, false, progressPaint);
    }

    private void drawIcon(Canvas canvas) {
        // The icon is centred; an icon larger than the view gets negative offsets and is clipped
        // equally on both sides.
        int l = (width - icon.getWidth()) / 2;
        int t = (height - icon.getHeight()) / 2;
        canvas.drawBitmap(icon, l, t, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; the view is always 80dp square.
        setMeasuredDimension(width, height);
    }

    public void setProgress(double progress) {
        // invalidate schedules a redraw and belongs on the UI thread.
        this.progress = progress;
        invalidate();
    }

}
