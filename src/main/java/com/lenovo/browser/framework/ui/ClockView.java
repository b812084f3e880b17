package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Clock shown over a full-screen window (when the fullscreen_clock setting is on), since the
 * status bar with its clock is hidden then. It redraws itself every minute while shown.
 */
public class ClockView extends FloatView {
    private final Paint textPaint;
    private final Paint bgPaint;
    private final int padding;
    private boolean running;
    private final SafeRunnable ticker = new SafeRunnable() {
        @Override
        public void runSafely() {
            if (!running) {
                return;
            }
            invalidate();
            // The next tick falls on the start of the next minute.
            postDelayed(this, 60000 - System.currentTimeMillis() % 60000);
        }
    };

    public ClockView(Context context) {
        super(context);
        padding = ViewUtils.dpToPx(context, 6);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(ViewUtils.spToPx(context, 14));
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(0x99000000);
    }

    private String getTimeText() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    @Override
    public void show() {
        super.show();
        if (!running) {
            running = true;
            post(ticker);
        }
    }

    @Override
    public void hide() {
        super.hide();
        running = false;
        removeCallbacks(ticker);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) textPaint.measureText("00:00") + padding * 2;
        int height = (int) (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top) + padding * 2;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getMeasuredHeight() / 2f;
        canvas.drawRoundRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), radius, radius, bgPaint);
        String text = getTimeText();
        float x = (getMeasuredWidth() - textPaint.measureText(text)) / 2;
        float y = padding - textPaint.getFontMetrics().top;
        canvas.drawText(text, x, y, textPaint);
    }
}
