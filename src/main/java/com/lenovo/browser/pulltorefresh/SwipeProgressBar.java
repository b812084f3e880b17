/*
 * Holds only a shared fast-out-slow-in interpolator constant and no other members.
 */
package com.lenovo.browser.pulltorefresh;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import android.view.animation.Interpolator;

/**
 * SwipeProgressBar属性
 */
final class SwipeProgressBar {

    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();

}
