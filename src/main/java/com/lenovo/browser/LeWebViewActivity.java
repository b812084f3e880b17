/*
 * Base activity that initializes the LeWebView module in onCreate and forwards lifecycle callbacks
 * to LeWebView. Through the lifecycleEnabled flag a caller can suppress the pause, stop and
 * destroy forwarding, while start and resume are always forwarded. Every forward runs before the
 * matching super call.
 */
package com.lenovo.browser;

import android.os.Bundle;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewController;

public class LeWebViewActivity extends LeBasicActivity {
    private boolean lifecycleEnabled = true;

    public void setLifecycleEnabled(boolean enable) {
        lifecycleEnabled = enable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("CW", "webivew init");
        LeWebViewController.initlizationModule(this, LeExploreManager.genAppSettings());
    }

    @Override
    protected void onDestroy() {
        // When a caller has cleared the flag, LeWebView gets no destroy notification for this
        // activity.
        if (lifecycleEnabled) {
            Logger.log("CW", "webivew release");
            LeWebView.onActivityDestroy(this);
        }

        // The flag is restored after the check, so a value set through setLifecycleEnabled lasts
        // only up to this destroy.
        lifecycleEnabled = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (lifecycleEnabled) {
            Logger.log("CW", "webivew pause");
            LeWebView.onActivityPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.log("CW", "webivew resume");
        LeWebView.onActivityResume(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        Logger.log("CW", "webivew start");
        LeWebView.onActivityStart(this, null);
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (lifecycleEnabled) {
            Logger.log("CW", "webivew stop");
            LeWebView.onActivityStop(this, null);
        }
        super.onStop();
    }

}
