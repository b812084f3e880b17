package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.view.LeThemeOldApi;

/**
 * The round button of a download in the list: a ring filled to the progress (0-100) around a
 * pause sign while the download runs, or a start sign while it is paused.
 */
public class DownloadProgressButton extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private final Path startSign = new Path();
    private int progress;
    private boolean running;

    public DownloadProgressButton(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ViewUtils.dpToPx(context, 2));
        iconPaint.setStyle(Paint.Style.FILL);
        setClickable(true);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void showRunning() {
        running = true;
        invalidate();
    }

    public void showPaused() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + stroke;
        float top = (getHeight() - size) / 2 + stroke;
        ringRect.set(left, top, left + size - stroke * 2, top + size - stroke * 2);

        ringPaint.setColor(LeThemeOldApi.getLineColor());
        canvas.drawOval(ringRect, ringPaint);
        ringPaint.setColor(LeThemeOldApi.getSelectColor());
        canvas.drawArc(ringRect, -90, progress * 360 / 100f, false, ringPaint);

        iconPaint.setColor(LeThemeOldApi.getSelectColor());
        float cx = ringRect.centerX();
        float cy = ringRect.centerY();
        float unit = ringRect.width() / 6;
        if (running) {
            // pause sign: two bars
            canvas.drawRect(cx - unit, cy - unit, cx - unit / 3, cy + unit, iconPaint);
            canvas.drawRect(cx + unit / 3, cy - unit, cx + unit, cy + unit, iconPaint);
        } else {
            // start sign: a triangle pointing right
            startSign.reset();
            startSign.moveTo(cx - unit * 0.7f, cy - unit);
            startSign.lineTo(cx + unit, cy);
            startSign.lineTo(cx - unit * 0.7f, cy + unit);
            startSign.close();
            canvas.drawPath(startSign, iconPaint);
        }
    }
}
