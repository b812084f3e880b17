/*
 * Holds the application Context, which ModuleLifeControl.initlizationModule sets in a
 * package-private static field.
 */
package com.lenovo.webkit.basic;

import android.content.Context;

public class BasicModule {

    static Context sContext;

}
