/*
 * Draws a circular brightness indicator in a fixed 80dp square. It has a translucent disc, a grey
 * ring track, a white arc sweeping clockwise from the top in proportion to progress, and a centred
 * icon. The view starts invisible, with progress taken from the current screen brightness. show
 * fades it in only while the middle view reports playback active, and a delayed message 1005 hides
 * it again.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.lenovo.browser.core.ui.ViewUtils;

public class LeVideoBrightnessView extends View {
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint backgroundPaint;


    /**
     * A fraction of a full turn: 0.5 draws a 180-degree arc.
     */
    private double progress;

    private int width;
    private int height;
    private int radius;
    private int arcRadius;
    private Handler handler;
    private Animation fadeOutAnimation;
    private Animation fadeInAnimation;
    private Bitmap iconBitmap;
    private int strokeWidth;
    private LeVideoMiddleView middleView;

    public LeVideoBrightnessView(Context context, LeVideoMiddleView v) {
        super(context);
        middleView = v;

        initPaints();
        initState();
        initHandler();
    }

    private void drawBackground(Canvas canvas) {
        // A 360-degree sweep filled with a non-stroke paint gives a whole disc. Its 40dp radius is
        // half the 80dp view, so it fills the square.
        canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2),
                0 + 270,
                360, false, backgroundPaint);
    }

    private void drawIcon(Canvas canvas) {
        int left = (width - iconBitmap.getWidth()) / 2;
        int top = (height - iconBitmap.getHeight()) / 2;
        canvas.drawBitmap(iconBitmap, left, top, null);
    }

    private void drawProgress(Canvas canvas) {
        int left = width / 2 - arcRadius;
        int top = height / 2 - arcRadius;
        int right = width / 2 + arcRadius;
        int bottom = height / 2 + arcRadius;
        // Angles run clockwise from three o'clock, so the start of 270 is twelve o'clock. The cast
        // truncates, so 0.254 sweeps 91 degrees.
        int sweepAngle = (int) (progress * 360);
        canvas.drawArc(new RectF(left, top, right, bottom),
                0 + 270,
                sweepAngle, false, progressPaint);
    }

    /**
     * The track is a full ring with the same 35dp radius and 1dp stroke as the progress arc. Drawn
     * first, it shows grey where the white arc does not reach.
     */
    private void drawTrack(Canvas canvas) {
        int left = width / 2 - arcRadius;
        int top = height / 2 - arcRadius;
        int right = width / 2 + arcRadius;
        int bottom = height / 2 + arcRadius;
        canvas.drawArc(new RectF(left, top, right, bottom),
                0 + 270,
                360, false, trackPaint);
    }

    public double getProgress() {
        return progress;
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Any message fades the view out. Only 1005 is ever sent.
                hide(true);
            }
        };
    }

    /**
     * The fade runs only when asked for and only if the view was visible. A pending auto-hide is
     * always cancelled.
     */
    public void hide(boolean fadeOut) {
        if (getVisibility() == View.VISIBLE) {
            if (fadeOut) {
                this.startAnimation(fadeOutAnimation);
            }
            setVisibility(View.INVISIBLE);
        }

        handler.removeMessages(1005);
    }

    private void initPaints() {
        width = ViewUtils.dpToPx(getContext(), 80);
        // 亮度进度条高度
        height = ViewUtils.dpToPx(getContext(), 80);

        // 背景半径
        radius = ViewUtils.dpToPx(getContext(), 40);

        arcRadius = ViewUtils.dpToPx(getContext(), 35);
        strokeWidth = ViewUtils.dpToPx(getContext(), 1);

        // init backgroundPaint
        backgroundPaint = new Paint();
        backgroundPaint.setColor(0x99000000);
        backgroundPaint.setAntiAlias(true);

        // init progressPaint
        progressPaint = new Paint();
        progressPaint.setColor(0xffffffff);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);

        // init trackPaint
        trackPaint = new Paint();
        trackPaint.setColor(0xff636363);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setAntiAlias(true);

        // animation
        fadeInAnimation = new AlphaAnimation(
                0.0f,
                1.0f);
        fadeInAnimation.setDuration(500L);

        fadeOutAnimation = new AlphaAnimation(
                1.0f,
                0.0f);
        fadeOutAnimation.setDuration(500L);
        // brightness icon
        iconBitmap = BitmapFactory.decodeResource(getResources(),
                2130838263);
    }

    private void initState() {
        setBackgroundColor(0x00000000);
        setVisibility(View.INVISIBLE);
        setWillNotDraw(false);
        // Uses the shared brightness helper, so the first draw matches the current screen, or 0 if
        // reading brightness failed.
        progress = LeVideoManager.getInstance().getVideoBrightness().getScreenBrightness();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawTrack(canvas);
        drawProgress(canvas);
        drawIcon(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }

    public void setProgress(double progress) {
        // No clamping is done here; the value is stored as given and redrawn.
        this.progress = progress;
        invalidate();
    }

    public void show(boolean hideLater) {
        // When playback is not active it appears without the fade-in.
        if (getVisibility() == View.INVISIBLE) {
            if (middleView.isPlaybackActive()) {
                startAnimation(fadeInAnimation);
            }
            setVisibility(View.VISIBLE);
        }
        handler.removeMessages(1005);
        // Each call restarts the 300ms countdown, so repeated show(true) calls keep the view
        // visible until 300ms after the last one.
        if (hideLater) {
            handler.sendMessageDelayed(handler
                    .obtainMessage(1005),
                    300L);
        }
    }
}
