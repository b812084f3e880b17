/*
 * Numbered slot 8; the base parser reads index 8 from this class name.
 */
package com.lenovo.browser.lite;

import android.os.Bundle;

public class LeLiterRealActivity8 extends LeLiterRealActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
