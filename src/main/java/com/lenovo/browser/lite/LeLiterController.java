/*
 * Singleton that acts on the current lite activity through the static activity and context fields
 * of its base container. It finishes that activity, fetches its LiterView, opens a URL in the main
 * browser package, and toggles the lifecycle of the current real activity.
 */
package com.lenovo.browser.lite;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.PackageHolder;
import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.ChannelUtils;

public class LeLiterController extends LeBasicContainer {
    private static LeLiterController sInstance;

    private LeLiterController() {
    }

    public static LeLiterController getInstance() {
        if (sInstance == null) {
            synchronized (LeLiterController.class) {
                if (sInstance == null) {
                    sInstance = new LeLiterController();
                }
            }
        }
        return sInstance;
    }

    public void finish() {
        sActivity.finish();
    }

    LiterView getLiterView() {
        LiterView literView = null;
        if (sBasicActivity != null) {
            View cv = sBasicActivity.getContentView();
            if (cv != null && (cv instanceof LiterView)) {
                literView = (LiterView) cv;
            }
        }
        return literView;
    }

    public void launchMainBrowser(String requestUrl) {
        Uri uri = Uri.parse(requestUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(PackageHolder.packageName);
        // Turns off the current real activity's lifecycle handling before the main browser starts,
        // then plays the translate animation.
        shouldPauseLiterWebView(false);
        sContext.startActivity(intent);
        sActivity.overridePendingTransition(R.anim.activity_translate, 0);
    }

    public void shouldPauseLiterWebView(boolean yn) {
        // Needs a live real activity: sCurrent is set in onCreate and cleared when its views are
        // released.
        LeLiterRealActivity.sCurrent.setLifecycleEnabled(yn);
    }

    public void showToast(int resId) {
        ChannelUtils.showToast(sContext, resId);
    }
}
