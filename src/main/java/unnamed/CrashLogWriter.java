package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.CoreContext;

/**
 * Keeps the page the user was on, so that after the app was killed or crashed the next start can
 * open it again: saveSession records it (whenever the activity saves its state), a normal exit
 * forgets it, and the next start loads what is left.
 */
public final class CrashLogWriter {

    private static final String PREFS = "crash_session";
    private static final String KEY_URL = "url";
    private static final String KEY_TIME = "time";

    /** The page of a session that did not end normally. */
    public static final class SessionInfo {
        private final String url;
        private final long timestamp;

        SessionInfo(String url, long timestamp) {
            this.url = url;
            this.timestamp = timestamp;
        }

        public boolean isValid() {
            return !TextUtils.isEmpty(url) && timestamp > 0;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getUrl() {
            return url;
        }
    }

    private CrashLogWriter() {
    }

    private static SharedPreferences prefs(Context context) {
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveSession() {
        SharedPreferences prefs = prefs(CoreContext.sContext);
        if (prefs == null) {
            return;
        }
        String url = LeControlCenter.getInstance().getCurrentUrl();
        prefs.edit().putString(KEY_URL, url).putLong(KEY_TIME, System.currentTimeMillis()).apply();
    }

    public static void markNormalExit() {
        SharedPreferences prefs = prefs(CoreContext.sContext);
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    /** The session left by a run that did not exit normally, or null. */
    public static SessionInfo loadLastSession() {
        SharedPreferences prefs = prefs(CoreContext.sContext);
        if (prefs == null || !prefs.contains(KEY_URL)) {
            return null;
        }
        return new SessionInfo(prefs.getString(KEY_URL, null), prefs.getLong(KEY_TIME, 0));
    }

    public static void discardSession(SessionInfo info, Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    /** Opens the session's page again and forgets the session. */
    public static void restoreSession(SessionInfo info) {
        discardSession(info, CoreContext.sContext);
        if (info != null && info.isValid()) {
            LeControlCenter.getInstance().goUrl(info.getUrl());
        }
    }
}
