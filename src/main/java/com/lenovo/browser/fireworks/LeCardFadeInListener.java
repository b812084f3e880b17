/*
 * Copies each animated value, from 100 to 255, into the card's paint alpha and invalidates the
 * card, so it redraws at the new opacity.
 */
package com.lenovo.browser.fireworks;

import android.animation.ValueAnimator;
import android.os.Build;

class LeCardFadeInListener implements ValueAnimator.AnimatorUpdateListener {
    final LeBasicCard card;

    LeCardFadeInListener(LeBasicCard card) {
        this.card = card;
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (Build.VERSION.SDK_INT >= 11) {
            int value = (Integer) animation.getAnimatedValue();
            card.paint.setAlpha(value);

            card.invalidate();
        }
    }
}
