package com.lenovo.browser.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The seek bar of the full-screen player's control bar: played, buffered and remaining parts and
 * a thumb. A drag is reported to the control bar as seekTo (start), skipBackward (running) and
 * skipForward (end) with the position under the finger; a video without duration cannot be
 * dragged.
 */
public class SeekBarView extends View {
    private final VideoControlBar mParent;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mLineThickness;
    private final int mThumbRadius;
    private int mDuration;
    private int mPosition;
    private int mBufferedPercent;
    private boolean mSeeking;

    public SeekBarView(Context context, VideoControlBar parent) {
        super(context);
        mParent = parent;
        float density = context.getResources().getDisplayMetrics().density;
        mLineThickness = Math.max(1, Math.round(3 * density));
        mThumbRadius = Math.round(9 * density);
    }

    public void setDuration(int duration) {
        mDuration = duration;
        invalidate();
    }

    public void setPosition(int position) {
        if (!mSeeking) {
            mPosition = position;
            invalidate();
        }
    }

    public void setBuffered(int percent) {
        mBufferedPercent = percent;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mThumbRadius * 2);
    }

    private int positionAt(float x) {
        int width = getWidth() - 2 * mThumbRadius;
        if (width <= 0 || mDuration <= 0) {
            return 0;
        }
        float ratio = Math.max(0, Math.min(1, (x - mThumbRadius) / width));
        return (int) (ratio * mDuration);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // isPlayerReady answers whether the video has no duration, when seeking is refused.
        if (mDuration <= 0 || mParent.isPlayerReady()) {
            return false;
        }
        int position = positionAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mSeeking = true;
                mPosition = position;
                mParent.seekTo(position);
                break;
            case MotionEvent.ACTION_MOVE:
                mPosition = position;
                mParent.skipBackward(position);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSeeking = false;
                mPosition = position;
                mParent.skipForward(position);
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - 2 * mThumbRadius;
        float y = getHeight() / 2f;
        float played = mDuration > 0 ? width * Math.min(1f, (float) mPosition / mDuration) : 0;
        float buffered = width * Math.min(100, mBufferedPercent) / 100f;
        mPaint.setStrokeWidth(mLineThickness);
        mPaint.setColor(0x66FFFFFF);
        canvas.drawLine(mThumbRadius, y, mThumbRadius + width, y, mPaint);
        mPaint.setColor(0xAAFFFFFF);
        canvas.drawLine(mThumbRadius, y, mThumbRadius + buffered, y, mPaint);
        mPaint.setColor(0xFF2196F3);
        canvas.drawLine(mThumbRadius, y, mThumbRadius + played, y, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(mThumbRadius + played, y, mThumbRadius, mPaint);
    }
}
