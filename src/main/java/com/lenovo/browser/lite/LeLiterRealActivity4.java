/*
 * Numbered slot 4; the base parser reads index 4 from this class name.
 */
package com.lenovo.browser.lite;

import android.os.Bundle;

public class LeLiterRealActivity4 extends LeLiterRealActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
