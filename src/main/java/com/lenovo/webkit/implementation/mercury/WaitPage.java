/*
 * Plain view that paints itself opaque white and runs the given callback for every touch event it
 * receives, then falls back to default View touch handling.
 */
package com.lenovo.webkit.implementation.mercury;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/* package */class WaitPage extends View {

    private Runnable mCallback;

    public WaitPage(Context context, Runnable callback) {
        super(context);
        mCallback = callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xffffffff);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs for every event in a gesture (down, moves, up), so the callback can run several
        // times per touch.
        mCallback.run();
        return super.onTouchEvent(event);
    }

}
