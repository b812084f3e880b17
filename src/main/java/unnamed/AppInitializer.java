/*
 * Keeps one lazily created instance that sets up the app's databases and hands out a
 * ContextProvider. init runs the setup (an AppDatabase warm-up, then CoreDatabase and RssDatabase
 * initialization, in that order) inline when called off the main thread, and through a LeTask when
 * called on the main looper.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.lenovo.browser.core.LeTask;

public class AppInitializer {
    private static AppInitializer instance;
    private ContextProvider contextProvider = new ContextProvider();

    private AppInitializer() {}

    public static AppInitializer getInstance() {
        if (instance == null) {
            synchronized (AppInitializer.class) {
                if (instance == null) {
                    instance = new AppInitializer();
                }
            }
        }
        return instance;
    }

    private void initModules(Context context) {
        AppDatabase.warmUp(context);
        CoreDatabase.initialize(context);
        RssDatabase.initialize(context);
    }

    public void init(final Context context) {
        // A thread with no looper gives null here and counts as off the main thread, so the setup
        // runs inline there.
        if (Looper.myLooper() == null || Looper.myLooper() != Looper.getMainLooper()) {
            initModules(context);
        } else {
            new LeTask() {
                @Override
                protected String doInBackground(String... strArr) {
                    initModules(context);
                    return null;
                }
            }.execute(new String[0]);
        }
    }

    public ContextProvider getContextProvider() {
        return contextProvider;
    }
}
