/*
 * Quintic ease-out, 1 - (1 - t)^5: 0 maps to 0, 1 maps to 1, and 0.5 maps to 0.96875, so motion
 * slows sharply near the end.
 */
package com.lenovo.browser.intro;

import android.view.animation.Interpolator;

public class IntroInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t * t * t + 1;
    }

}
