/*
 * Carries one worker-loaded bitmap to the UI thread and applies it as the listener does for
 * UI-thread results: it appends the bitmap to the card's model, starts the fade-in, and marks the
 * model loaded when the count matches.
 */
package com.lenovo.browser.fireworks;

import android.graphics.Bitmap;

import com.lenovo.browser.core.SafeRunnable;

class LeCardImageLoadUiRunnable extends SafeRunnable {
    final LeCardImageLoadListener outer;
    final Object target;
    final Bitmap bitmap;

    LeCardImageLoadUiRunnable(LeCardImageLoadListener outer, Object target, Bitmap bitmap) {
        this.outer = outer;
        this.target = target;
        this.bitmap = bitmap;
    }

    @Override
    public void runSafely() {
        // Checked again at run time, because the card may have been rebound during the 50 ms
        // delay.
        if (outer.card.model == null || target != outer.card.model) {
            return;
        }
        outer.card.model.addBitmap(bitmap);
        outer.card.fadeInImage(bitmap);

        // loading -> loaded once every image has arrived
        if (outer.card.model.state == 1
                && outer.card.model.bitmaps.size() == outer.card.imageCount) {
            outer.card.model.state = 2;
        }
    }
}
