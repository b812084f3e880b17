package com.lenovo.lps.reaper.sdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether the app runs as a debuggable build; there every event is reported at once (priority
 * LV0) so that the developer sees it arrive without waiting for a batch.
 */
final class NetworkMonitor {

    private boolean analysisEnabled;

    void init(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        analysisEnabled = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    boolean isAnalysisEnabled() {
        return analysisEnabled;
    }
}
