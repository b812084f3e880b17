/*
 * Numbered slot 3; the base parser reads index 3 from this class name.
 */
package com.lenovo.browser.lite;

import android.os.Bundle;

public class LeLiterRealActivity3 extends LeLiterRealActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
