/*
 * Deferred task that, when run, writes four captured button coordinates into the static preference
 * values of LeLiterMenuButton.
 */
package com.lenovo.browser.lite;

import com.lenovo.browser.core.SafeRunnable;

class LeLiterMenuButton$1 extends SafeRunnable {
    final LeLiterMenuButton button;
    final int portraitX;
    final int portraitY;
    final int landscapeX;
    final int landscapeY;

    LeLiterMenuButton$1(LeLiterMenuButton button, int i, int i2, int i3, int i4) {
        this.button = button;
        this.portraitX = i;
        this.portraitY = i2;
        this.landscapeX = i3;
        this.landscapeY = i4;
    }

    /**
     * The coordinates were copied when the task was created, so moves made after posting don't
     * change what this run stores.
     */
    @Override
    public void runSafely() {
        LeLiterMenuButton.portraitXPref.setValue(Integer.valueOf(this.portraitX));
        LeLiterMenuButton.portraitYPref.setValue(Integer.valueOf(this.portraitY));
        LeLiterMenuButton.landscapeXPref.setValue(Integer.valueOf(this.landscapeX));
        LeLiterMenuButton.landscapeYPref.setValue(Integer.valueOf(this.landscapeY));
    }
}
