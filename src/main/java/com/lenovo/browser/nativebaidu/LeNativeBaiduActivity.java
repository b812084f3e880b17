package com.lenovo.browser.nativebaidu;

import android.app.Activity;
import android.os.Bundle;

/**
 * The native search page, started from its desktop shortcut. Its search and links open in the
 * browser's main activity and finish this one.
 */
public class LeNativeBaiduActivity extends Activity {

    private LeNativeBaiduContentView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = new LeNativeBaiduContentView(this);
        setContentView(contentView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The logo shows grey without network; the state may have changed while away.
        contentView.refreshLogo();
    }
}
