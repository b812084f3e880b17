/*
 * Keeps the SDK's process-wide settings in one shared instance. These are a fixed set of
 * ConfigHandler objects, each owning one named key, plus a free-form JSON object and several
 * timestamps, all persisted in SharedPreferences. init must run once with a Context before
 * anything that touches preferences; it registers the handlers, resets them to defaults, then
 * replays the stored key/value pairs, the JSON config and the timestamps. saveServerConfig
 * replaces the stored pairs from a server array and routes each one through loadConfigEntry to the
 * first handler that accepts its key. The due checks compare the stored timestamps with intervals
 * held by handlers, and the record and save methods move those timestamps forward.
 */
package com.lenovo.lps.reaper.sdk.config2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.Priority;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReaperConfig {
    private static final String TAG = "r";
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance,
     * but its context stays null until init is called.
     */
    private static ReaperConfig instance = new ReaperConfig();
    
    private Context context;
    /**
     * Stays null until init finds stored data or saveAppConfig is called, which is why
     * getAppConfig checks for null first.
     */
    private JSONObject appConfig;
    
    /**
     * While set, isUpdateDue and isAppUpdateDue return true without looking at the timestamps.
     */
    private boolean forceUpdate;
    /**
     * These timestamps are epoch milliseconds loaded from the "ConfigUpdate" preferences; 0 means
     * none was recorded yet.
     */
    private long lastUpdateTime;
    private long lastAppUpdateTime;
    private long lastInstalledAppTime;
    private long lastAppUsageTime;
    		
    private CompressConfig ruleFilter = new CompressConfig();
    private SDKEnableConfig switchConfig = new SDKEnableConfig();
    private DispatchConfig pendingHandlers = new DispatchConfig();
    private HttpTimeoutConfig maxRetryConfig = new HttpTimeoutConfig();
    private UpdateIntervalConfig updateIntervalConfig = new UpdateIntervalConfig();
    private AppUpdateIntervalConfig maxCountConfig = new AppUpdateIntervalConfig();
    private EventPriorityConfig flagConfig = new EventPriorityConfig();
    private EventNotSendConfig ratioSampler = new EventNotSendConfig();
    private AdditionLogItemConfig flagConfigB = new AdditionLogItemConfig();
    private SessionIntervalConfig batchSizeConfig = new SessionIntervalConfig();
    private OtherAppInfoConfig eventQueueConfig = new OtherAppInfoConfig();
    private InstalledAppIntervalConfig installedAppIntervalConfig = new InstalledAppIntervalConfig();
    private AppUsageIntervalConfig appUsageIntervalConfig = new AppUsageIntervalConfig();
    private SendTypeConfig pollingConfig = new SendTypeConfig();
    private AnalysisSendConfig adConfig = new AnalysisSendConfig();
    private ServerIpConfig serverIpConfig = new ServerIpConfig();
    private ServerUrlConfig serverUrlConfig = new ServerUrlConfig();
    private ConfigServerIpConfig trackConfig = new ConfigServerIpConfig();
    private ConfigServerUrlConfig serverPathConfig = new ConfigServerUrlConfig();
    private LocalUrlConfig pollingFlagConfig = new LocalUrlConfig();
    private CanIpConfig collectionConfig = new CanIpConfig();
    private ReportConfig reportConfig = new ReportConfig();
    
    // handlers that receive the stored key/value settings; the first matching one wins
    private List<ConfigHandler> configHandlers = new ArrayList<>();
    
    private String otherAppDataFilePath;
    
    private ReaperConfig() {}
    
    public static ReaperConfig getInstance() {
        return instance;
    }
    
    /**
     * save the time of the last app config update
     */
    private void saveAppLastUpdateTime() {
        // The in-memory copy feeds isAppUpdateDue, and the stored copy lets the interval carry
        // over a restart; commit writes synchronously.
        lastAppUpdateTime = System.currentTimeMillis();
        context.getSharedPreferences("ConfigUpdate", Context.MODE_PRIVATE)
                .edit()
                .putLong("AppLastUpdateTimestamp", System.currentTimeMillis())
                .commit();
    }

    /**
     * initial config
     */
    public void init(Context _context) {
        // Every preference read and write in this class goes through this context, so init has to
        // come first.
        context = _context;
        
        // Handlers must be registered before the reset and load calls below, because both only
        // walk this list. List order decides which handler receives a key if several accept it.
        configHandlers.add(ruleFilter);
        configHandlers.add(switchConfig);
        configHandlers.add(pendingHandlers);
        configHandlers.add(maxRetryConfig);
        configHandlers.add(updateIntervalConfig);
        configHandlers.add(maxCountConfig);
        configHandlers.add(flagConfig);
        configHandlers.add(ratioSampler);
        configHandlers.add(flagConfigB);
        configHandlers.add(batchSizeConfig);
        configHandlers.add(eventQueueConfig);
        configHandlers.add(installedAppIntervalConfig);
        configHandlers.add(appUsageIntervalConfig);
        configHandlers.add(pollingConfig);
        configHandlers.add(adConfig);
        configHandlers.add(serverIpConfig);
        configHandlers.add(serverUrlConfig);
        configHandlers.add(trackConfig);
        configHandlers.add(serverPathConfig);
        configHandlers.add(pollingFlagConfig);
        configHandlers.add(collectionConfig);
        configHandlers.add(reportConfig);
        
        // Defaults are set first so that stored values loaded next override them, while keys with
        // nothing stored keep their defaults.
        resetServerConfig();
        loadPreferences();
        loadAppConfig();
        loadOtherPreferences();
        initOtherAppDataFilePath();
    }

    /**
     * load all configuration items from preferences.<br>
     */
    private void loadPreferences() {
        // A single try wraps the whole loop, so an exception on one entry skips every entry after
        // it.
        try {
            Logger.verbose(TAG, "Loading Configuration From Preferences...");
            SharedPreferences sp = context.getSharedPreferences("reaper",
                    Context.MODE_PRIVATE);
            Map<String, ?> data = sp.getAll();
            for (Map.Entry<String, ?> entry : data.entrySet()) {
                String key = entry.getKey();
                // Values are turned into text with toString; saveServerConfig writes only strings
                // to this file.
                String value = entry.getValue().toString();
                loadConfigEntry(key, value);
            }
        } catch (Exception e) {
            Logger.error(TAG, "load config from preferences error. " + e.getMessage());
        }
    }

    private void loadAppConfig() {
        try {
            Logger.verbose(TAG, "Loading App Configuration From Preferences...");
            SharedPreferences sp = context.getSharedPreferences("ReaperAppConfig", Context.MODE_PRIVATE);
            String value = sp.getString("data", null);
            // With nothing stored, appConfig stays null; bad JSON is logged by the catch and also
            // leaves it null.
            if (value != null) {
                appConfig = new JSONObject(value);
            }
        } catch (Exception e) {
            Logger.error(TAG, "load app config from preferences error. " + e.getMessage());
        }
    }

    private void loadOtherPreferences() {
        try {
            Logger.verbose(TAG, "loadOtherPreferences...");
            SharedPreferences sp = context.getSharedPreferences("ConfigUpdate", Context.MODE_PRIVATE);
            // Missing keys read as 0, so on a first run every due check passes at once.
            lastUpdateTime = sp.getLong("LastUpdateTimestamp", 0);
            lastAppUpdateTime = sp.getLong("AppLastUpdateTimestamp", 0);
            lastInstalledAppTime = sp.getLong("TrackInstalledAppTime", 0);
            lastAppUsageTime = sp.getLong("TrackAppUsageTime", 0);
        } catch (Exception e) {
            Logger.error(TAG, "load app config from preferences error. " + e.getMessage());
        }
    }

    /**
     * build the directory path for other app data files and create it if missing
     */
    private void initOtherAppDataFilePath() {
        try {
            // Produces the data directory's absolute path followed by "/data/", the package name
            // and "/reaperfiles/".
            otherAppDataFilePath = new StringBuilder(Environment.getDataDirectory().getAbsolutePath()).append("/data/")
                    .append(context.getPackageName()).append("/reaperfiles/").toString();
            
            File f = new File(otherAppDataFilePath);
            // The directory is created only when absent; a failed mkdirs is only logged and the
            // path is still kept.
            if (!f.exists() && !f.mkdirs()) {
                Logger.error(TAG, "exception when init other app data file path");
            }
            
            Logger.debug(TAG, "otherAppDataFilePath: " + otherAppDataFilePath);
        } catch (Exception e) {
            Logger.error(TAG, "exception when init other app data file path", e);
        } 
    }

    /**
     * set the given config to the correct handler
     */
    private void loadConfigEntry(String key, String value) {
        // Example: key "AppUsageInterval" with value "6,12" gives the pieces "6" and "12". Both
        // reach the same handler in turn, leaving 12.
        String[] items = value.split(",");
        for (ConfigHandler item : configHandlers) {
            if (!item.accepts(key)) {
                continue;
            }
            
            for (String subValue : items) {
                // the value may hold several comma separated items
                item.update(key, subValue);
            }
            
            // Only the first accepting handler sees the value, and a key no handler accepts is
            // dropped silently.
            break;
        }
    }

    /**
     * update all config items in a json array
     * 
     * @param serverConfig A JSON array that contain the configuration items
     */
    public synchronized void saveServerConfig(JSONArray serverConfig) {
        // Resetting first means keys missing from the new array fall back to defaults instead of
        // keeping earlier server values.
        resetServerConfig();

        // clear old config in preferences
        SharedPreferences sp = context.getSharedPreferences("reaper",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Clear and the puts share one editor; on commit SharedPreferences applies the clear
        // before the puts, so only the new keys remain.
        edit.clear();
        
        // load each config item from the given json array
        int size = serverConfig.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject configItem = serverConfig.getJSONObject(i);

                String key = "";
                // Each item is expected to hold one key; with several, the last one the iterator
                // returns is used. An empty object leaves key "", and getString then throws.
                for (Iterator<?> iter = configItem.keys(); iter.hasNext();) {
                    Object ikey = iter.next();
                    key = ikey.toString();
                }

                String value = configItem.getString(key);
                edit.putString(key, value);
                // refresh to memory
                getInstance().loadConfigEntry(key, value);
            } catch (JSONException e) {
                // A malformed item is logged and skipped, and the loop goes on with the rest of
                // the array.
                Logger.warn(TAG, e.getMessage());
            }
        }
        // commit the new configuration immediately
        edit.commit();
        
        // save the last update time.
        saveLastUpdateTime();
    }
    
    /**
     * reset the configuration. Call before parsing configuration json.
     */
    private void resetServerConfig() {
        Logger.verbose(TAG, "ServerConfigStorage is Reset");
        // Puts every registered handler back to its default; before init registers them, the list
        // is empty and this does nothing.
        for (ConfigHandler item : configHandlers) {
                item.reset();
        }
    }

    /**
     * save the full online configuration
     * @param config in JSONObject type
     */
    public synchronized void saveAppConfig(JSONObject config) {
        // The whole object replaces the previous one both in memory and in storage; nothing is
        // merged.
        appConfig = config;
        SharedPreferences sp = context.getSharedPreferences("ReaperAppConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("data", config.toString());
        edit.commit();
        
        // save update time
        saveAppLastUpdateTime();
    }
    
    public Object getAppConfig(String configKey) {
        if (appConfig == null) return null;
        try {
            // A missing key throws JSONException and yields null. A present key returns the raw
            // JSON value, which may be a nested JSONObject or JSONArray.
            return appConfig.get(configKey);
        } catch (JSONException e) {
            Logger.error(TAG, "get app online configuration exception", e);
            return null;
        }
    }
    
    public void setForceUpdate(boolean force) {
        this.forceUpdate = force;
    }

    /**
     * save the update time. This method will be called after the whole
     * configuration json parsed
     */
    private void saveLastUpdateTime() {
        lastUpdateTime = System.currentTimeMillis();
        context.getSharedPreferences("ConfigUpdate", Context.MODE_PRIVATE).edit().putLong("LastUpdateTimestamp", System.currentTimeMillis()).commit();
    }
    
    /**
     * These accessors only forward to the handler in each field, and field or accessor names may
     * not match the handler class. For example, getMaxCount returns SendTypeConfig's value and
     * getRetryCount returns HttpTimeoutConfig's timeout.
     */
    public boolean isRuleAllowed(int networkType) {
        return ruleFilter.shouldCompress(networkType);
    }
    
    public boolean isAllowed(Priority level) {
        return pendingHandlers.isAllowed(level);
    }
    
    public boolean isSampled(String kind, String name, double defaultRatio) {
        return ratioSampler.shouldSuppress(kind, name, defaultRatio);
    }
    
    public int getCount(Priority priority) {
        return pendingHandlers.getCount(priority);
    }
    
    /**
     * if the installed app track time is due; the interval is in hours
     */
    public boolean isInstalledAppDue() {
        // Hours become milliseconds in long arithmetic; the default 24 gives 86,400,000 ms. Being
        // exactly at the limit is not yet due, because the comparison is strict.
        return (System.currentTimeMillis() - lastInstalledAppTime) > (installedAppIntervalConfig.getInstalledAppInterval() * 3600000L);
    }

    /**
     * record the track time of installed app
     */
    public void recordInstalledAppTime() {
        lastInstalledAppTime = System.currentTimeMillis();
        // The time is persisted right away so the next interval is measured from here even after a
        // restart.
        context.getSharedPreferences("ConfigUpdate", Context.MODE_PRIVATE).edit().putLong("TrackInstalledAppTime", lastInstalledAppTime).commit();
    }

    /**
     * if tracking app usage is due; the interval is in hours
     */
    public boolean isAppUsageDue() {
        // Same check with the usage interval; the default 12 hours is 43,200,000 ms.
        return (System.currentTimeMillis() - lastAppUsageTime) > (appUsageIntervalConfig.getAppUsageInterval() * 3600000L);
    }
    
    /**
     * record the track time of app usage
     */
    public void recordAppUsageTime() {
        lastAppUsageTime = System.currentTimeMillis();
        context.getSharedPreferences("ConfigUpdate", Context.MODE_PRIVATE).edit().putLong("TrackAppUsageTime", lastAppUsageTime).commit();
    }
    
    /**
     * whether the config update is due
     */
    public boolean isUpdateDue() {
        if(forceUpdate) return true;
        // Integer division drops partial minutes. Example: 359.9 minutes elapsed gives 359, which
        // is below the default 360, so it is not due.
        long diff = (System.currentTimeMillis() - lastUpdateTime)/60000;
        // A negative difference, meaning the clock now reads earlier than the stored time, also
        // counts as due.
        return (0 > diff || diff >= getUpdateInterval());
    }

    public boolean isAppUpdateDue() {
        if(forceUpdate) return true;
        // Same rule as isUpdateDue, but it uses the app-config timestamp and the
        // AppUpdateIntervalConfig interval.
        long diff = (System.currentTimeMillis() - lastAppUpdateTime)/60000;
        return (0 > diff || diff >= getAppUpdateInterval());
    }
    
    public long getAppUpdateTime() {
        return lastAppUpdateTime;
    }
    
    /**
     * return the time interval for config update. In minutes.
     */
    public int getUpdateInterval() {
        return updateIntervalConfig.getUpdateInterval();
    }

    public int getAppUpdateInterval() {
        return maxCountConfig.getInterval();
    }

    public boolean isSwitchEnabled() {
        return switchConfig.isEnabled();
    }

    public int getMaxCount() {
        return pollingConfig.getSendType();
    }

    /**
     * return the server ips, string array
     */
    public String[] getServerIps() {
        return serverIpConfig.getServerIps();
    }

    /**
     * return the server url
     */
    public String getServerUrl() {
        return serverUrlConfig.getServerUrl();
    }
    
    public String getServerPath() {
        return serverPathConfig.getServerUrl();
    }

    public boolean isPollingEnabled() {
        return pollingFlagConfig.isEnabled();
    }
    
    public int getRetryCount() {
        return maxRetryConfig.getTimeout();
    }
    
    public boolean isFlagEnabled() {
        return flagConfigB.isEnabled();
    }
    
    public boolean isCollectionEnabled() {
        return adConfig.isEnabled();
    }
    
    public boolean isReportEnabled() {
        return collectionConfig.isEnabled();
    }
    
    public boolean isTrackingEnabled() {
        return reportConfig.isEnabled();
    }

    public int getBatchSize() {
        return batchSizeConfig.getInterval();
    }
    
    public Priority findHandler(String item, String value) {
        return flagConfig.getLevel(item, value);
    }

    public ConcurrentLinkedQueue getEventQueue() {
        return eventQueueConfig.getApps();
    }

    public String getOtherAppDataFilePath() {
        // Null if init has not run or if building the path threw.
        return otherAppDataFilePath;
    }
}
