/*
 * Fades a wrapped drawable in while the drawable's state matches the one entry in pressedStates,
 * and out when it stops matching. onStateChange starts a 100 ms LeProcessor run from the current
 * alpha toward 1 or 0. Each draw paints the wrapped drawable at that alpha, then advances the
 * processor and invalidates again until the run ends.
 */
package com.lenovo.browser.core.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

public class LePressedDrawable extends Drawable {
    private Drawable stateDrawable;
    private LeProcessor processor;
    private int lastState;
    static final int[][] pressedStates;

    static {
        pressedStates = new int[][]{new int[]{16842919}};
    }

    public LePressedDrawable(Drawable stateDrawable) {
        this.stateDrawable = stateDrawable;
        // -1 never equals a matching index, so the first matching state change starts a fade in.
        this.lastState = -1;
        this.processor = new LeProcessor();
        this.processor.setCurrentValue(0.0f);
    }

    /**
     * Gives 0 when states matches the single pressedStates entry, otherwise -1.
     */
    private int findStateIndex(int[] states) {
        int index = -1;
        for (int i = 0; i < pressedStates.length; i++) {
            if (StateSet.stateSetMatches(pressedStates[i], states)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void advanceAnimation() {
        if (this.processor.update()) {
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.stateDrawable != null) {
            // Maps the 0 to 1 progress onto 0 to 255, so a value of 0.5 gives alpha 127.
            this.stateDrawable.setAlpha((int) (this.processor.getCurrentValue() * 255.0f));
            this.stateDrawable.setBounds(getBounds());
            this.stateDrawable.draw(canvas);
        }
        advanceAnimation();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int thisState = findStateIndex(state);
        if (this.lastState != 0 && thisState == 0) {
            // Starting from the current value lets a release in mid fade reverse from the alpha it
            // has reached instead of jumping.
            this.processor.start(this.processor.getCurrentValue(), 1.0f, 100);
        } else if (this.lastState == 0 && thisState != 0) {
            this.processor.start(this.processor.getCurrentValue(), 0.0f, 100);
        }
        this.lastState = thisState;
        invalidateSelf();
        return super.onStateChange(state);
    }
}
