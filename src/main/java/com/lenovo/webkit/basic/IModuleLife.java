/*
 * Lifecycle of a process-wide module driven by ModuleLifeControl; initModule returns the module
 * for chaining.
 */
package com.lenovo.webkit.basic;

public interface IModuleLife {

    IModuleLife initModule();

    void onActivityResume();

    void onActivityPause();

    void onActivityStart();

    void onActivityStop();

    void releaseModule();

}
