package com.lenovo.browser.scanner;

import android.content.Context;
import android.view.View;

/**
 * The layer over the camera preview that stands for a running scan: shown while the scanner
 * looks for a code, gone once the scan stops.
 */
public class PreviewManager extends View {

    public PreviewManager(Context context) {
        super(context);
    }

    public void stop() {
        setVisibility(GONE);
    }
}
