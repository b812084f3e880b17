/*
 * Supplies base answers of false for showing the intro and for early explorer setup.
 */
package com.lenovo.browser.custom;

import com.lenovo.browser.LeBasicContainer;

public class LeBasicProcessor extends LeBasicContainer {
    public boolean shouldShowIntro() {
        return false;
    }

    public boolean shouldInitExplorerEarly() {
        return false;
    }
}
