/*
 * Per-window record used by window transitions, holding the window, its index, its state flags and
 * a captured snapshot, plus static scale animations. captureBitmap asks ViewUtils to render the
 * window, stores the result in bitmap and then reports it, with the index, to a BitmapCallback on
 * the main thread. scaleInFrom grows a view from 40% around the centre of a shortcut view.
 * animateScale shrinks a view from 2.1 times its size, or keeps it at full size for a new window.
 * Both animations run for 300 ms and report to the caller's listener.
 */
package com.lenovo.browser.window;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.ValueCallback;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.ViewUtils;

public class WindowTransition {

    public boolean isHidden;
    public boolean isActive;
    public boolean isLocked;
    public int windowIndex;
    public BaseWindow window;
    public String label;

    public Bitmap bitmap;

    public WindowTransition(int windowIndex, BaseWindow window, boolean isActive, boolean isLocked) {
        this.windowIndex = windowIndex;
        this.window = window;
        this.isActive = isActive;
        this.isLocked = isLocked;
    }

    public String passThrough(int windowPosition, String message) {
        return message;
    }

    /**
     * The captured height is height minus offsetY, e.g. 1920 and 120 give 1800; width is passed
     * unchanged.
     */
    public void captureBitmap(int width, int height, int offsetY, final BitmapCallback callback) {
        ViewUtils.captureViewBitmap(window, new ValueCallback<Bitmap>() {
            @Override
            public void onReceiveValue(Bitmap value) {
                bitmap = value;
                // Posted to the main looper so onBitmapReady runs on the UI thread, whatever
                // thread delivered the capture.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapReady(bitmap, windowIndex);
                    }
                });
            }
        }, width, height - offsetY);
    }

    public static void scaleInFrom(final View ourView, View shortCutView, final AnimatorListenerAdapter listener) {
        // The pivot is the shortcut's centre in parent coordinates, e.g. x 100 and width 200 give
        // pivotX 200, so the view appears to grow out of the shortcut.
        ourView.setPivotX(shortCutView.getX() + shortCutView.getWidth() / 2);
        ourView.setPivotY(shortCutView.getY() + shortCutView.getHeight() / 2);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(ourView, "scaleX", .4f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(ourView, "scaleY", .4f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(300);
        animatorSet.addListener(listener);
        animatorSet.start();
        Logger.log("LeVideoAdBiz", "------------animaBig--------------" + shortCutView);
    }

    public static void animateScale(final View ourView, boolean isNewWindow, final AnimatorListenerAdapter listener) {
        // A new window animates from 1.0 to 1.0, so nothing visibly moves and only the listener
        // callbacks arrive after 300 ms.
        float from = isNewWindow ? 1.0f : 2.1f;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(ourView, "scaleX", from, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(ourView, "scaleY", from, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(300);
        animatorSet.addListener(listener);
        animatorSet.start();
    }

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap, int windowPosition);
    }

}
