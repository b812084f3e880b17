package com.lenovo.browser.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.webkit.LeWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The app store bridge: the store page, opened as its home tile opens it, asks through its JS events for the
 * installed apps (20), their status (26), opens one (23), and reads the updates (24) that the device registration and
 * the update check fetched from the store server (the local server's catalogue, data/browser/store_apps.txt).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LeApplication.class)
public class StoreBridgeTest extends RunningBrowserTest {

    private static final String STORE = "http://www.browser.example/start.html";
    private static final String READER = "com.example.reader";

    private LeWebView page;

    @Override
    public void start() throws Exception {
        super.start();
        // The reader is installed at version 40; the store's catalogue offers 42.
        PackageInfo reader = new PackageInfo();
        reader.packageName = READER;
        reader.versionCode = 40;
        reader.versionName = "4.0";
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(reader);
        ComponentName main = new ComponentName(READER, READER + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);

        LeStoreManager.getInstance().enter(STORE);
        BrowserProcess.settle();
        page = LeControlCenter.getInstance().getCurrentExploreWrapper().getExploreView();
    }

    private String event(int id, String data) {
        return LeJsCallbacker.getInstance().onWebpageEvent(page, id, data);
    }

    @Test
    public void thePageReadsInstalledAppsTheirStatusAndOpensOne() throws Exception {
        JSONObject installed = null;
        JSONArray apps = new JSONArray(event(20, ""));
        for (int i = 0; i < apps.length(); i++) {
            if (READER.equals(apps.getJSONObject(i).getString("id"))) {
                installed = apps.getJSONObject(i);
            }
        }
        assertEquals("40", installed.getString("versioncode"));

        JSONArray status = new JSONArray(event(26, "[{\"id\":\"" + READER + "\",\"versioncode\":\"40\"},"
                + "{\"id\":\"" + READER + "\",\"versioncode\":\"42\"},{\"id\":\"com.example.maps\"}]"));
        assertEquals("installed", status.getJSONObject(0).getString("status"));
        assertEquals("nonexist", status.getJSONObject(1).getString("status"));
        assertEquals("nonexist", status.getJSONObject(2).getString("status"));

        event(23, "{\"id\":\"" + READER + "\"}");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(READER, started.getComponent().getPackageName());
    }

    @Test
    public void registrationAndTheUpdateCheckGiveThePageTheNewerVersion() throws Exception {
        LeStoreManager.getInstance().register();
        long end = System.currentTimeMillis() + 20_000;
        while (event(24, "").isEmpty() && System.currentTimeMillis() < end) {
            BrowserProcess.settle(500);
        }

        JSONArray updates = new JSONObject(event(24, "")).getJSONArray("dataList");
        assertEquals(1, updates.length());
        assertEquals(READER, updates.getJSONObject(0).getString("package_name"));
        assertEquals("42", updates.getJSONObject(0).getString("app_versioncode"));
        assertTrue(updates.getJSONObject(0).getString("downurl").endsWith("reader-42.apk"));
    }
}
