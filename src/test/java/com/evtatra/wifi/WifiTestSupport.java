package com.evtatra.wifi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.evtatra.wifi.account.SyncProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import unnamed.NotificationHelper;
import unnamed.WifiDataManager;

import com.evtatra.wifi.utils.AppSettings;
import com.evtatra.wifi.utils.WifiUtil;

/**
 * Starts the wifi part for a test as the host process does (its provider), after clearing the
 * singletons a previous test's application left behind.
 */
public final class WifiTestSupport {

    public static Context start() {
        for (Class<?> type : new Class<?>[]{WifiPassword.class, AppSettings.class, WifiDataManager.class,
                WifiUtil.class, NotificationHelper.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()
                        && !java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        Robolectric.setupContentProvider(SyncProvider.class);
        return RuntimeEnvironment.getApplication();
    }

    public static WifiManager wifiManager() {
        Context context = RuntimeEnvironment.getApplication();
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static void scan(ScanResult... results) {
        shadowOf(wifiManager()).setScanResults(Arrays.asList(results));
    }

    public static ScanResult ap(String ssid, String capabilities, int level) {
        return ShadowScanResult.newInstance(ssid, "00:11:22:33:44:" + Math.abs(ssid.hashCode() % 90 + 10),
                capabilities, level, 2412);
    }

    /**
     * Runs the main looper, its clock going on by 100 ms a turn, until the condition holds
     * (requests answer on other threads).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
