/*
 * Carries the host package name, an outer version string and the requested ModuleType;
 * ModuleLifeControl keeps it in sAppSettings and ModuleJudger reads the type.
 */
package com.lenovo.webkit.basic;

public class AppSettings {

    /**
     * Numbers match ModuleJudger's int constants; a value of 0 lets ModuleJudger choose instead.
     */
    public enum ModuleType {
        MODULE_UNDECIDED(0),
        MODULE_ANDROID(1),
        MODULE_MULTIVIEW(3),
        MODULE_MERCURY(4);

        ModuleType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        int mValue;
    };

    public static final boolean USE_REFLECT_IMPLEMENTATION = true;

    public String mAppPackage;
    public String mAppOuterVersion;
    public ModuleType mModuleType;

    public AppSettings(String appPackage, String appOuterVersion, ModuleType moduleType) {
        this.mAppPackage = appPackage;
        this.mAppOuterVersion = appOuterVersion;
        this.mModuleType = moduleType;
    }

}
