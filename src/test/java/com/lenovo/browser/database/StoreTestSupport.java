package com.lenovo.browser.database;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.favorite.BookmarkManager;
import com.lenovo.browser.favorite.ComputerBookmarkDb;
import com.lenovo.browser.favorite.LeBookmarkManager;
import com.lenovo.browser.favorite.LeHistoryManager;
import com.lenovo.browser.home.right.main.MainPageManager;
import com.lenovo.browser.messaging.LeMessagingManager;
import com.lenovo.browser.realm.LeRealmManager;
import com.lenovo.browser.start.BrowserProcess;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import unnamed.AppDatabase;
import unnamed.CoreDatabase;
import unnamed.HistoryStore;
import unnamed.RssDatabase;

/** Starts the store part as Android does (its provider first) and waits for its background work. */
public final class StoreTestSupport {

    public static final String AUTHORITY = "com.lenovo.browser.provider";

    private StoreTestSupport() {
    }

    /** Clears the part's singletons (they outlive a test's application), then creates the provider. */
    public static void start() throws Exception {
        forgetProcess();
        // The settings (PrefValue) read the context that the first activity sets; its start also starts the
        // background threads the network tasks run on (LeCoreManager.start).
        CoreContext.sContext = RuntimeEnvironment.getApplication();
        LeThreadCore.getInstance().start();
        BrowserProcess.installProviders();
        // The provider builds lebrowser.db, gt_core.db and gt_rss.db in turn in the background.
        Context context = RuntimeEnvironment.getApplication();
        await(() -> context.getDatabasePath("gt_rss.db").exists());
    }

    /**
     * Clears the part's singletons, which outlive a test's application and its data folder: the next start opens
     * the databases afresh, as a new process does.
     */
    public static void forgetProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{AppDatabase.class, CoreDatabase.class, RssDatabase.class,
                BookmarkManager.class, ComputerBookmarkDb.class, MainPageManager.class, LeRealmManager.class}) {
            clear(type, type == LeRealmManager.class ? "sInstance" : "instance");
        }
        clear(HistoryStore.class, "sInstance");
        clear(LeBookmarkManager.class, "sInstance");
        clear(LeHistoryManager.class, "sInstance");
        clear(LeMessagingManager.class, "sInstance");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds (background database and network work). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
