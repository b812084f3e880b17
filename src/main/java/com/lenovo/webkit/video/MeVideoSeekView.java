package com.lenovo.webkit.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The seek line along the top of the web video's bottom bar: played, buffered and remaining
 * parts, and a thumb the user drags; the drag is reported to the bottom bar as start, running and
 * finish with the position under the finger. Its height is its own (the thumb's), whatever the
 * parent measures it with.
 */
public class MeVideoSeekView extends View {
    private final MeVideoBottomView mParent;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mLineThickness;
    private final int mThumbRadius;
    private int mDuration;
    private int mPosition;
    private int mBufferedPercent;
    private boolean mSeeking;

    public MeVideoSeekView(Context context, MeVideoBottomView parent) {
        this(context, parent, 2, 7);
    }

    /** A seek line of other line and thumb sizes (dp) that reports its drag through the seek hooks below. */
    protected MeVideoSeekView(Context context, MeVideoBottomView parent, int lineDp, int thumbDp) {
        super(context);
        mParent = parent;
        float density = context.getResources().getDisplayMetrics().density;
        mLineThickness = Math.max(1, Math.round(lineDp * density));
        mThumbRadius = Math.round(thumbDp * density);
    }

    public int getLineThickness() {
        return mLineThickness;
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

    public void onBufferingUpdate(int percent) {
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
        if (!canSeek()) {
            return false;
        }
        int position = positionAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mSeeking = true;
                mPosition = position;
                seekStart(position);
                break;
            case MotionEvent.ACTION_MOVE:
                mPosition = position;
                seekRunning(position);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSeeking = false;
                mPosition = position;
                seekFinish(position);
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    protected boolean canSeek() {
        return mDuration > 0;
    }

    protected void seekStart(int position) {
        mParent.onSeekStart(position);
    }

    protected void seekRunning(int position) {
        mParent.onSeekRunning(position);
    }

    protected void seekFinish(int position) {
        mParent.onSeekFinish(position);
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
