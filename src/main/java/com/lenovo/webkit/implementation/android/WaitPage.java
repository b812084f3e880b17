/*
 * A plain white full-area view that runs its callback on every touch event it receives.
 */
package com.lenovo.webkit.implementation.android;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

class WaitPage extends View {
    
    private Runnable mCallback;

    public WaitPage(Context context, Runnable dismissCallback) {
        super(context);
        mCallback = dismissCallback;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFFFFFFF);
    };
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs for each action the view receives, not only the first down, before default
        // handling.
        mCallback.run();
        return super.onTouchEvent(event);
    }
}
