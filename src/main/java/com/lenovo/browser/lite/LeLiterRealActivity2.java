/*
 * Numbered slot 2; the base parser reads index 2 from this class name.
 */
package com.lenovo.browser.lite;

import android.os.Bundle;

public class LeLiterRealActivity2 extends LeLiterRealActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
