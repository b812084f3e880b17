/*
 * Callback receiving a clicked child view together with its card and index values.
 */
package com.lenovo.browser.fireworks;

import android.view.View;

interface OnChildClickListener {
    public void onChildClick(View view, int card, int index);
}
