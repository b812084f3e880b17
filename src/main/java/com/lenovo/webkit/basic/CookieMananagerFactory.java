/*
 * Forwards cookie operations to one of two implementation classes, chosen per call by asking
 * ModuleJudger whether the android or mercury module is in use, and invokes their static methods
 * by reflection through reflectCallMethod. When neither module is in use, for example under
 * MODULE_MULTIVIEW, the calls return null or do nothing. ModuleLifeControl must have run first:
 * ModuleJudger.getInstance() is null until then, and useAndroid throws while no module is decided.
 * As an IModuleLife, the instance is made by createInstance, marked by initModule and cleared by
 * releaseModule.
 */
package com.lenovo.webkit.basic;

import android.content.Context;

import com.lenovo.webkit.implementation.mercury.AndroidCookieManager;
import com.lenovo.webkit.utils.WVLog;

import java.lang.reflect.Method;

public class CookieMananagerFactory implements IModuleLife {

    private static final String ANDROID_CLASS = "com.lenovo.webkit.implementation.android.AndroidCookieManager";
    private static final String MERCURY_CLASS = "com.lenovo.webkit.implementation.mercury.AndroidCookieManager";

    private CookieMananagerFactory() {
    }

    /**
     * Set only by createInstance; a later call replaces it.
     */
    private static CookieMananagerFactory sInstance;

    /**
     * Static, so it survives createInstance replacing the instance; only initModule sets it and
     * releaseModule clears it.
     */
    private static boolean inited = false;

    private void checkInited() {
        if (sInstance == null || !inited) {
            throw new RuntimeException("sIstance is null: " + (sInstance == null) + " || inited: " + inited);
        }
    }
    /**
     * Returns null before createInstance has run.
     */
    protected static CookieMananagerFactory getInstance() {
        return sInstance;
    }

    public static CookieMananagerFactory createInstance() {
        sInstance = new CookieMananagerFactory();
        return sInstance;
    }

    @Override
    public IModuleLife initModule() {
        inited = true;
        return this;
    }

    /**
     * Returns the cookie string from the chosen implementation's static getCookie(String), or null
     * when no module matches or the reflective call fails.
     */
    public static String getCookie(String url) {
        CookieMananagerFactory.getInstance();
        String className = null;
        Class<?> types[] = null;
        Object args[] = null;
        if (ModuleJudger.getInstance().useAndroid()) {
            className = "com.lenovo.webkit.implementation.android.AndroidCookieManager";
            types = new Class[]{String.class};
            args = new Object[]{url};
        } else if (ModuleJudger.getInstance().useMercury()) {
            className = "com.lenovo.webkit.implementation.mercury.AndroidCookieManager";
            types = new Class[]{String.class};
            args = new Object[]{url};
        } else {
            return null;
        }

        // reflectCallMethod yields null on any failure, so null here means either no cookie or a
        // failed call.
        String cookie = (String)CookieMananagerFactory.reflectCallMethod(className, "getCookie", types, args);

        return cookie;
    }
    /**
     * Loads className, finds a method declared directly on it with exactly the given parameter
     * types, and invokes it with a null receiver, so the target must be static. Any Exception or
     * Error, such as a missing class or method or one thrown by the target, is logged and becomes
     * a null result, so callers cannot tell failure from a null return.
     */
    public static Object reflectCallMethod(String className, String method, Class<?> types[], Object args[]) {
        WVLog.d("className: " + className + ", method: " + method);
        try {
            Class<?> clazz = Class.forName(className);
            Method m = clazz.getDeclaredMethod(method, types);
            m.setAccessible(true);
            Object ret = m.invoke(null, args);
            return ret;
        } catch (Exception e) {
            WVLog.e("reflect reflectGetMercurySetting exception: " + e.toString());
        } catch (Error e) {
            WVLog.e("reflect reflectGetMercurySetting error: " + e.toString());
        }
        return null;
    }

    /**
     * Calls the chosen implementation's static removeCookie(Context); nothing happens when neither
     * module is in use.
     */
    public static void removeCookie(Context context) {
        CookieMananagerFactory.getInstance();
        String className = null;
        Class<?> types[] = null;
        Object args[] = null;
        if (ModuleJudger.getInstance().useAndroid()) {
            className = "com.lenovo.webkit.implementation.android.AndroidCookieManager";
            types = new Class[]{Context.class};
            args = new Object[]{context};
        } else if (ModuleJudger.getInstance().useMercury()) {
            className = "com.lenovo.webkit.implementation.mercury.AndroidCookieManager";
            types = new Class[]{Context.class};
            args = new Object[]{context};
        } else {
            return;
        }

        Object ret = CookieMananagerFactory.reflectCallMethod(className, "removeCookie", types, args);

    }

    /**
     * Same dispatch as removeCookie, targeting removeSessionCookie(Context).
     */
    public static void removeSessionCookie(Context context) {
        CookieMananagerFactory.getInstance();
        String className = null;
        Class<?> types[] = null;
        Object args[] = null;
        if (ModuleJudger.getInstance().useAndroid()) {
            className = "com.lenovo.webkit.implementation.android.AndroidCookieManager";
            types = new Class[]{Context.class};
            args = new Object[]{context};
        } else if (ModuleJudger.getInstance().useMercury()) {
            className = "com.lenovo.webkit.implementation.mercury.AndroidCookieManager";
            types = new Class[]{Context.class};
            args = new Object[]{context};
        } else {
            return;
        }

        Object ret = CookieMananagerFactory.reflectCallMethod(className, "removeSessionCookie", types, args);

    }

    /**
     * Synchronized on the class, as setCookie is, so these two calls never overlap each other.
     */
    public synchronized static void setAcceptCookie(Context context, boolean accept) {
        CookieMananagerFactory.getInstance();
        String className = null;
        Class<?> types[] = null;
        Object args[] = null;
        if (ModuleJudger.getInstance().useAndroid()) {
            className = "com.lenovo.webkit.implementation.android.AndroidCookieManager";
            types = new Class[]{Context.class, boolean.class};
            // accept is boxed into the Object array; the boolean.class entry selects the
            // primitive-parameter method and reflection unboxes it on invoke.
            args = new Object[]{context, accept};
        } else if (ModuleJudger.getInstance().useMercury()) {
            className = "com.lenovo.webkit.implementation.mercury.AndroidCookieManager";
            types = new Class[]{Context.class, boolean.class};
            args = new Object[]{context, accept};
        } else {
            return;
        }

        Object ret = CookieMananagerFactory.reflectCallMethod(className, "setAcceptCookie", types, args);
    }

    /**
     * Calls the mercury implementation directly instead of by reflection, so it does nothing under
     * the android or any other module.
     */
    public synchronized static void setCookie(Context context, String url, String value) {
        CookieMananagerFactory.getInstance();
        if (ModuleJudger.getInstance().useMercury()) {
            AndroidCookieManager.setCookie(context, url, value);
        }
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityStop() {
    }

    /**
     * Calls the implementation's no-argument static releseModule by reflection, then clears inited
     * even if that call failed.
     */
    @Override
    public void releaseModule() {
        String className = null;
        if (ModuleJudger.getInstance().useAndroid()) {
            className = "com.lenovo.webkit.implementation.android.AndroidCookieManager";
            // Null types and args act as empty arrays for getDeclaredMethod and invoke.
            CookieMananagerFactory.reflectCallMethod(className, "releseModule", null, null);
        } else if (ModuleJudger.getInstance().useMercury()) {
            className = "com.lenovo.webkit.implementation.mercury.AndroidCookieManager";
            CookieMananagerFactory.reflectCallMethod(className, "releseModule", null, null);
        }
        inited = false;
    }
}
