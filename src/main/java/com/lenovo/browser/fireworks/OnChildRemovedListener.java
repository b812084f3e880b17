/*
 * Callback receiving a removed child view together with its card and index values.
 */
package com.lenovo.browser.fireworks;

import android.view.View;

interface OnChildRemovedListener {
    public void onChildRemoved(View view, int card, int index);
}
