/*
 * Looks up Android resource ids by name in the package passed to init. init has to run before
 * either lookup, because both read the static context it stores.
 */
package com.lenovo.webkit;

import android.content.Context;

public class LeWebkitR {

    static Context  sContext;
    static String   sPkgName;

    public static void init(Context context, String pkgName) {
        // Keeps the application context rather than the one passed in, so this static field holds
        // no shorter-lived context such as an Activity.
        sContext = context.getApplicationContext();
        sPkgName = pkgName;
    }
    
    /**
     * if resource doesn't exist it returns 0
     */
	public static int getIdResId(String idResName) {
        return sContext.getResources().getIdentifier(idResName, "id", sPkgName);
	}
	
	 /**
     * if resource doesn't exist it returns 0
     */
    public static int getLayoutResId(String idResName) {
        return sContext.getResources().getIdentifier(idResName, "layout", sPkgName);
    }
}
