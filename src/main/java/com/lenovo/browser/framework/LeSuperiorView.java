/*
 * A LeView that hosts content views together with a public callback that other code reads.
 */
package com.lenovo.browser.framework;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.core.ui.LeView;

public class LeSuperiorView extends LeView {
    public LeSuperiorView$LeSuperiorCallback callback;

    public LeSuperiorView(Context context) {
        super(context);
    }

    /**
     * Each call adds another child and replaces the stored callback, so only the latest callback
     * is kept.
     */
    public void attachContent(View contentView, LeSuperiorView$LeSuperiorCallback cb) {
        addView(contentView);
        this.callback = cb;
    }
}
