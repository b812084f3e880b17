/*
 * Downloads an image from the capt/1.2/getimage endpoint on the server that PsServerInfo resolves
 * for "uss", and decodes it into a Drawable. The result is null when no server URL is known or the
 * response code is not 200.
 */
package com.lenovo.lsf.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

class  PsCaptServerToolkit {
	

    public static Drawable captGetImage(Context context,String t)
    {
    	Drawable img = null;
    	String serverUrl = PsServerInfo.queryServerUrl(context, 
    			"uss");
    	if(serverUrl!=null) {
    		String getimage_url = serverUrl;
        	// t is appended as given, without encoding. Example: serverUrl +
        	// "capt/1.2/getimage?t=abc&source=android:pkg-1.0&lang=en-US".
        	getimage_url += "capt/1.2/getimage?t="+t+"&source="
        			+getSource(context)+"&lang="+getLang(context);
        	PsPushHttpReturn ret = new PsPushHttpRequest(false).
    	    		executeHttpGetInputStream(context,getimage_url);
    		if (ret.getCode() == 200) {
    	            InputStream in = ret.getStream();
    	            img = Drawable.createFromStream(in, "");
    	    }
    	}
    	return img;
    }
    
    private  static String getLang(Context ctx){
        // Locale "en_US" becomes "en-US".
        return ctx.getResources().getConfiguration().locale.toString().replace('_', '-');
    }
    /**
     * Gives "android:<package>-<versionName>". Falls back to the "-unkown" suffix when the package
     * manager or package info cannot be obtained.
     */
    private static String getSource(Context context){
        PackageManager manager = null;
        try{
             manager = context.getPackageManager();
        }
        catch (Exception e) {
		}
        String packageName = context.getPackageName();
        if (manager == null)
             return "android:"+packageName+"-unkown";
        try {
           PackageInfo info = manager.getPackageInfo(packageName, 0);
           return "android:"+packageName+"-"+info.versionName;
 
       } catch (Exception e) {
    	   return "android:"+packageName+"-unkown";
       }

    }
}
