/*
 * Starts and stops the web modules of the process. initlizationModule stores the AppSettings and
 * application Context, then registers ModuleJudger, CookieMananagerFactory, WebSettingManager and
 * MercuryWebViewFactory in that order; the activity callbacks then fan out to every registered
 * module under the class lock, and releaseModule walks them in reverse before resetting the
 * singleton. Each traversal checks sInited first, so callbacks made before initialization finishes
 * do nothing.
 */
package com.lenovo.webkit.basic;

import android.content.Context;

import com.lenovo.webkit.LeWebkitR;
import com.lenovo.webkit.utils.WVLog;

import java.util.ArrayList;
import java.util.Iterator;

public class ModuleLifeControl {

    private ModuleLifeControl() {}

    /**
     * Set by initlizationModule and read by ModuleJudger.detectModule, so it must be assigned
     * before ModuleJudger is initialized.
     */
    public static AppSettings sAppSettings;

    /**
     * Registration order is kept; traversals go forwards, releaseModule goes backwards.
     */
    private ArrayList<IModuleLife> mModuleList = new ArrayList<IModuleLife>();

    private static ModuleLifeControl sInstance;

    private static boolean sInited = false;

    /**
     * Double-checked creation under the class lock, the same lock the locked traversals and
     * initlizationModule hold.
     */
    public static ModuleLifeControl getInstance() {
        if (sInstance == null) {
            synchronized (ModuleLifeControl.class) {
                if (sInstance == null) {
                    sInstance = new ModuleLifeControl();
                }
            }
        }
        return sInstance;
    }

    /**
     * name is not stored; modules are kept only in list order.
     */
    private void addModule(String name, IModuleLife moduleLife) {
        mModuleList.add(moduleLife);
    }

    private static final boolean inited() {
        return sInited;
    }

    /**
     * A second call after success returns at once, ignoring the new settings and Context.
     */
    public static void initlizationModule(Context context, AppSettings settings) {
        WVLog.d(4, "ModuleLifeControl initlization: size: ");
        if (sInited) {
            return;
        }
        synchronized (ModuleLifeControl.class) {
            sAppSettings = settings;
            BasicModule.sContext = context.getApplicationContext();
            // ModuleJudger goes first: afterSettingReady below and the factories' later calls ask
            // it which module is in use.
            getInstance().addModule(null, ModuleJudger.createInstance().initModule());
            getInstance().addModule(null, CookieMananagerFactory.createInstance().initModule());
            // Added as returned by getInstance, without an initModule call here.
            getInstance().addModule(null, WebSettingManager.getInstance());
            getInstance().addModule(null, MercuryWebViewFactory.createInstance().initModule());
            ModuleJudger.getInstance().afterSettingReady();
            LeWebkitR.init(context, settings.mAppPackage);
            // Set only after every module is registered, so a locked traversal never sees a
            // partial list as initialized.
            sInited = true;
        }
    }


    /**
     * Each hook adapts one IModuleLife method to IHook so the traversal helpers can apply it to
     * every module.
     */
    private static IHook<IModuleLife> init = new IHook<IModuleLife>() {
        @Override
        public void done(IModuleLife module) {
            module.initModule();
        }
    };

    private static IHook<IModuleLife> release = new IHook<IModuleLife>() {
        @Override
        public void done(IModuleLife module) {
            module.releaseModule();
        }
    };

    private static IHook<IModuleLife> onActivityResume = new IHook<IModuleLife>() {
        @Override
        public void done(IModuleLife module) {
            module.onActivityResume();
        }
    };

    private static IHook<IModuleLife> onActivityPause = new IHook<IModuleLife>() {
        @Override
        public void done(IModuleLife module) {
            module.onActivityPause();
        }
    };

    private static IHook<IModuleLife> onActivityStop = new IHook<IModuleLife>() {
        @Override
        public void done(IModuleLife module) {
            module.onActivityStop();
        }
    };

    private static IHook<IModuleLife> onActivityStart = new IHook<IModuleLife>() {
        @Override
        public void done(IModuleLife module) {
            module.onActivityStart();
        }
    };

    /**
     * Same walk as traversalActionListLocked but without taking the class lock.
     */
    private static void traversalActionList(IHook<IModuleLife> action) {
        if (inited()) {
            Iterator<IModuleLife> iterator = getInstance().mModuleList.iterator();
            while (iterator.hasNext()) {
                action.done(iterator.next());
            }
        }
    }
    private static void traversalActionListLocked(IHook<IModuleLife> action) {
        synchronized (ModuleLifeControl.class) {
            if (inited()) {
                Iterator<IModuleLife> iterator = getInstance().mModuleList.iterator();
                while (iterator.hasNext()) {
                    action.done(iterator.next());
                }
            }
        }
    }
    /**
     * Walks by index from last to first; with the four modules registered at initialization it
     * visits MercuryWebViewFactory, WebSettingManager, CookieMananagerFactory, then ModuleJudger,
     * so ModuleJudger is released after the modules that consult it.
     */
    private static void traversalActionListLockedRevert(IHook<IModuleLife> action) {
        synchronized (ModuleLifeControl.class) {
            if (inited()) {
                for (int i = getInstance().mModuleList.size() - 1; i >= 0; i--) {
                    action.done(getInstance().mModuleList.get(i));
                }
            }
        }
    }

    public static void onActivityPause() {
        traversalActionListLocked(onActivityPause);
    }

    public static void onActivityResume() {
        traversalActionListLocked(onActivityResume);
    }

    public static void onActivityStart() {
        traversalActionListLocked(onActivityStart);
    }

    public static void onActivityStop() {
        traversalActionListLocked(onActivityStop);
    }

    /**
     * Releases every module in reverse order, then clears sInited and sInstance so getInstance
     * builds a fresh empty list and initlizationModule can register modules again.
     */
    @SuppressWarnings("unused")
    private static void releaseModule() {
        WVLog.d(4, "ModuleLifeControl releaseModule");
        traversalActionListLockedRevert(release);
        sInited = false;
        sInstance = null;
    }
}
