package com.lenovo.lps.reaper.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.analytics.AnalysisTracker;
import com.lenovo.lps.reaper.sdk.report.EventProcessor;
import com.lenovo.lps.reaper.sdk.report.ReportManager;
import com.lenovo.lps.reaper.sdk.config2.ReaperConfig;
import com.lenovo.lps.reaper.sdk.device.NetworkState;
import com.lenovo.lps.reaper.sdk.task.ReadAssignedDeviceIdTask;
import com.lenovo.lps.reaper.sdk.task.EventFactory;
import com.lenovo.lps.reaper.sdk.task.EventSender;
import com.lenovo.lps.reaper.sdk.task.UpgradeDispatchTask;
import com.lenovo.lps.reaper.sdk.task.ReaperHttpRequestTask;
import com.lenovo.lps.reaper.sdk.db.cache.EventDatabase;
import com.lenovo.lps.reaper.sdk.util.Logger;

/**
 * Process-wide singleton that builds storage, the database, the report pipeline and the event
 * factory once, then schedules startup tasks.
 */
public final class TrackerBuilder {
    private static TrackerBuilder instance = new TrackerBuilder();
    static final String TAG = "AnalyticsTrackerBuilder";
    private Context context;
    private volatile boolean initialized;
    private EventDatabase db;
    EventFactory eventManager;
    private ReportManager pipeline;

    public static TrackerBuilder getInstance() {
        return instance;
    }

    /**
     * Order matters: initConfig reads db, initEventManager reads db and pipeline, and
     * scheduleTasks uses eventManager.
     */
    private void initComponents() {
        initPipeline();
        initDatabase(context);
        initConfig();
        initEventManager();

        scheduleTasks();
    }

    private void initConfig() {
        AnalysisTracker.getInstance().setDao(db.getAnalysisDao());
    }

    private void scheduleTasks() {
        EventSender sender = EventSender.getInstance();

        // The device id read is always submitted. The other startup tasks are submitted only if
        // the network was connected at init time.
        sender.submit(0, new ReadAssignedDeviceIdTask());

        if (NetworkState.isConnected()) {
            if (SdkConfig.getInstance().isDeviceRooted()) {
                sender.submit(2, eventManager.getIdleTask());
            }

            sender.submit(0, new UpgradeDispatchTask(context));
        }
    }

    /**
     * 侦听网络发生变化的广播事件
     */
    public void registerNetworkReceiver(BroadcastReceiver pipeline) {
        Logger.debug(TAG, "Setting On Network Listener...");
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(pipeline, intentFilter);
    }

    /**
     * The context is replaced on every call, but only the first call does the work. initialized is
     * set after doInitialize returns, so an exception leaves it false and the next call tries
     * again.
     */
    public void initialize(Context context) {
        this.context = context;
        if (!initialized) {
            doInitialize();
            initialized = true;
            Logger.info(TAG, "AnalyticsTrackerBuilder initialized");
        }
    }

    /**
     * Network state and configs are loaded before the components, because scheduleTasks reads
     * NetworkState and SdkConfig. The receiver is registered last, once eventManager exists.
     */
    protected void doInitialize() {
        NetworkState.updateNetworkState(context);
        ReaperHttpRequestTask.setContext(context);
        initStorage();
        initComponents();
        registerNetworkReceiver(new NetworkChangeReceiver(this));
    }

    protected void initDatabase(Context context) {
        db = new EventDatabase(context);
        db.init();
    }

    /**
     * Both the database and the pipeline are handed to the factory, the database first.
     */
    protected void initEventManager() {
        eventManager = new EventFactory();
        eventManager.setDatabase(db);
        eventManager.setCollector(pipeline);
    }

    protected void initStorage() {
        SdkConfig.getInstance().init(context);
        ReaperConfig.getInstance().init(context);
    }

    protected void initPipeline() {
        pipeline = new ReportManager();
        pipeline.setHandler(new EventProcessor());
    }

    public EventDatabase getDatabase() {
        return db;
    }

    public EventFactory getEventManager() {
        return eventManager;
    }

}
