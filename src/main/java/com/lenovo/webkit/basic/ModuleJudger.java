/*
 * Decides, during initModule, which web module the process uses and answers useAndroid and
 * useMercury from that decision for the factories in this package. The decision lives in static
 * fields, so it survives createInstance replacing the instance and releaseModule, which only
 * clears inited. It also records a server type, settable at any time and read back unchanged.
 */
package com.lenovo.webkit.basic;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lenovo.webkit.utils.WVLog;

public class ModuleJudger implements IModuleLife {

    public static final int MODULE_UNDECIDED = 0;
    public static final int MODULE_ANDROID = 1;
    public static final int MODULE_MULTIVIEW = 3;
    public static final int MODULE_MERCURY = 4;

    public static final int SERVER_ONLINE = 0;
    public static final int SERVER_SHAHE = 1;
    public static final int SERVER_TEST = 2;

    /**
     * Consulted only when AppSettings leaves the module undecided; must be set before initModule
     * to take effect.
     */
    public static int sTestSetupModule = MODULE_UNDECIDED;
    private static int sWhichModule = MODULE_UNDECIDED;
    /**
     * Holds whatever setServerType passes, with no check against the SERVER_ constants.
     */
    private static int sWhichServer;

    private static ModuleJudger sInstance;
    private static boolean inited = false;

    public static ModuleJudger getInstance() {
        return sInstance;
    }

    @Override
    public IModuleLife initModule() {
        detectModule();
        // throws if the module is still undecided
        useAndroid();
        inited = true;
        return this;
    }

    /**
     * Priority is AppSettings, then sTestSetupModule, then MODULE_MULTIVIEW. Example: settings
     * MODULE_UNDECIDED (0) with sTestSetupModule 1 gives 1; both 0 gives 3. Needs
     * ModuleLifeControl.sAppSettings set first. The log names any module other than MODULE_ANDROID
     * multiView.
     */
    private void detectModule() {
        sWhichModule = ModuleLifeControl.sAppSettings.mModuleType.getValue() != MODULE_UNDECIDED ?
                ModuleLifeControl.sAppSettings.mModuleType.getValue() : sTestSetupModule != MODULE_UNDECIDED ? sTestSetupModule : MODULE_MULTIVIEW;
        WVLog.e("use Module: " + (sWhichModule == MODULE_ANDROID ? "androidwebkit" : "multiView"));
    }
    public static ModuleJudger createInstance() {
        sInstance = new ModuleJudger();
        return sInstance;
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

    @Override
    public void releaseModule() {
        inited = false;
    }

    /**
     * Throws RuntimeException before initModule has decided; useMercury does the same.
     */
    public boolean useAndroid() {
        if (sWhichModule == MODULE_UNDECIDED) {
            throw new RuntimeException("MODULE_UNDECIDED");
        }
        return MODULE_ANDROID == sWhichModule;
    }

    public boolean useMercury() {
        if (sWhichModule == MODULE_UNDECIDED) {
            throw new RuntimeException("MODULE_UNDECIDED");
        }
        return MODULE_MERCURY == sWhichModule;
    }

    /**
     * Logs only when the module is not android; throws like useAndroid if undecided.
     */
    public void afterFrameShow(Activity activity, Context context) {
        if (!useAndroid()) {
            Log.v("ModuleJudger", "afterFrameShow-android");
        }
    }

    public void afterSettingReady() {
        if (!useAndroid()) {
            Log.v("ModuleJudger", "afterFrameShow-non-android");
        }
    }

    public void setServerType(int type) {
        sWhichServer = type;
    }

    public int getServerType() {
        return sWhichServer;
    }

}
