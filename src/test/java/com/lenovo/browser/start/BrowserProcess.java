package com.lenovo.browser.start;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.content.FileProvider;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.download.DownloadService;
import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.lps.reaper.sdk.task.EventSender;
import com.lenovo.pushsdk.api.PushClient;
import com.lenovo.pushsdk.impl.PushRegistrar;
import com.lenovo.webkit.basic.ModuleJudger;
import com.lenovo.webkit.basic.ModuleLifeControl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The browser's process as Android runs it, for the start command and the tests that start the browser. Android
 * creates the manifest's LeBrowserProvider before the code runs (it hands its context to the databases), and a bound
 * service is created and hands its binder to the connection: Robolectric does neither by itself.
 */
public final class BrowserProcess {

    private BrowserProcess() {
    }

    public static void installProviders() {
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        bindable(DownloadService.class);
        // The device's push service app, which the maker's phones ship (the push client sends its version).
        PackageInfo pushService = new PackageInfo();
        pushService.packageName = "com.lenovo.lsf.device";
        pushService.versionName = "6.1";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pushService);
    }

    /**
     * The process with its background work and no activity, as a receiver or a service finds it: the provider, the
     * context the settings read, the storage folders and the threads the network tasks run on (LeCoreManager.start).
     * With no activity, checked background work (the cache loads) runs, whatever activity an earlier test left.
     */
    public static void startCore() {
        installProviders();
        Application app = RuntimeEnvironment.getApplication();
        CoreContext.sContext = app;
        CoreContext.sActivity = null;
        StoragePaths.init(app);
        LeThreadCore.getInstance().start();
    }

    private static void bindable(Class<? extends Service> serviceClass) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(app, serviceClass);
        Service service = Robolectric.buildService(serviceClass).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(component,
                service.onBind(new Intent().setComponent(component)));
    }

    /** The intent the home screen sends: MAIN/LAUNCHER, in a new task. */
    public static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("the manifest declares no launcher activity", info);
        return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    /** Starts the browser from the launcher: the process, then the activity created, started, resumed and shown. */
    public static ActivityController<LeMainActivity> launch() {
        return launch(launcherIntent());
    }

    /**
     * Starts the process, then creates, starts, resumes and shows the activity the intent names, and lets it run until
     * its splash has ended and a little after.
     */
    public static ActivityController<LeMainActivity> launch(Intent intent) {
        newProcess();
        installProviders();
        ActivityController<LeMainActivity> controller = Robolectric.buildActivity(LeMainActivity.class, intent).setup();
        // The splash ends on its own timer (later on a busy machine); the start's work after it then runs.
        long end = System.nanoTime() + 30_000_000_000L;
        do {
            settle(500);
        } while (controller.get().runPendingTasks() && System.nanoTime() < end);
        settle(1500);
        return controller;
    }

    /**
     * What a new process starts without, of the static state an earlier test in this JVM left: the web engine's
     * chosen modules (the next start chooses by the engine setting again), FileProvider's roots (an earlier
     * test's storage folders), the click throttle's last time (the uptime clock starts again in each test) and the
     * news database's session (an earlier test's database, with the channels it saved) and the push client with its
     * registrar (they keep an earlier test's context, whose preferences say it registered).
     */
    private static void newProcess() {
        ReflectionHelpers.callStaticMethod(ModuleLifeControl.class, "releaseModule");
        ReflectionHelpers.setStaticField(ModuleJudger.class, "sWhichModule", ModuleJudger.MODULE_UNDECIDED);
        ReflectionHelpers.setStaticField(ChannelUtils.class, "sLastClickTime", 0L);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.setStaticField(LeApplication.class, "sNewsModel", null);
        ReflectionHelpers.setStaticField(PushClient.class, "instance", null);
        ReflectionHelpers.setStaticField(PushRegistrar.class, "instance", null);
    }

    /**
     * Waits up to three seconds for the analytics pools, which outlive a test, to end their tasks. Robolectric drops
     * the preference writes in flight when a test ends, and a pool thread whose write is dropped waits for it in
     * every later test, holding the event cache that each start's first event needs.
     */
    public static void awaitAnalytics() {
        for (String name : new String[]{"fastPool", "slowPool", "serialPool", "idlePool"}) {
            ThreadPoolExecutor pool = ReflectionHelpers.getField(EventSender.getInstance(), name);
            long end = System.nanoTime() + 3_000_000_000L;
            while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.nanoTime() < end) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** Lets the browser run for about three seconds, as settle(millis) does. */
    public static void settle() {
        settle(3000);
    }

    /**
     * Lets the browser run for the given real time: the main looper runs its messages one by one, as a device's does,
     * with its clock moving on between them (a message that reposts itself, as an animation does, runs once a
     * millisecond), while the program's background threads and timers (the splash ends on a java.util.Timer) do
     * their part. On a busy machine fewer messages run in that time, so the looper's clock is also let run the whole
     * span: an animation ends within it however slowly its frames come.
     */
    public static void settle(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.nanoTime() + millis * 1_000_000L;
        long clockEnd = SystemClock.uptimeMillis() + millis;
        while (System.nanoTime() < end || SystemClock.uptimeMillis() < clockEnd) {
            Duration next = looper.getNextScheduledTaskTime();
            if (!next.isZero() && next.toMillis() <= SystemClock.uptimeMillis()) {
                looper.runOneTask();
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            } else {
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
