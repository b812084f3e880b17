/*
 * Numbered slot 1; the base parser reads index 1 from this class name.
 */
package com.lenovo.browser.lite;

import android.os.Bundle;

public class LeLiterRealActivity1 extends LeLiterRealActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
