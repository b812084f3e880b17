package com.evtatra.wifi.widget.velocimeter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A speed gauge: an arc filled in proportion to the speed (bytes a second, on a log scale up to
 * MAX_SPEED) and the speed written below it.
 */
public class VelocimeterView extends View {

    static final float MAX_SPEED = 10 * 1024 * 1024;
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float value;
    private ValueAnimator animator;

    public VelocimeterView(Context context) {
        this(context, null);
    }

    public VelocimeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(8 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * density);
    }

    /**
     * Moves to the speed, sweeping the needle there when animated.
     */
    public void updateValue(float speed, boolean animated) {
        if (animator != null) {
            animator.cancel();
        }
        if (!animated) {
            setValue(speed);
            return;
        }
        animator = ValueAnimator.ofFloat(value, speed);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setValue((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void setValue(float speed) {
        value = Math.max(0, speed);
        invalidate();
    }

    /** The part of the arc the speed fills, 0 to 1. */
    static float fraction(float speed) {
        if (speed <= 1) {
            return 0;
        }
        return Math.min(1f, (float) (Math.log(speed) / Math.log(MAX_SPEED)));
    }

    /** The speed as "850 B/s", "12.5 KB/s" or "3.2 MB/s". */
    static String format(float speed) {
        if (speed < 1024) {
            return String.format("%.0f B/s", speed);
        } else if (speed < 1024 * 1024) {
            return String.format("%.1f KB/s", speed / 1024);
        }
        return String.format("%.1f MB/s", speed / (1024 * 1024));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = arcPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2;
        oval.set(left, inset, left + size, inset + size);
        arcPaint.setColor(Color.argb(0x55, 0xFF, 0xFF, 0xFF));
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        arcPaint.setColor(Color.WHITE);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * fraction(value), false, arcPaint);
        canvas.drawText(format(value), oval.centerX(), oval.centerY() + textPaint.getTextSize() / 2, textPaint);
    }
}
