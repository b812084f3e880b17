package com.lenovo.lsf.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PsCheckEnvUtil {
    private static  final String APK_NAME_ICS = "com.lenovo.lsf";

    /**
     * Returns false whenever LenovoIDSdkInnerManager.isNoUi is set, since the unbraced if guards
     * the whole try, or when com.lenovo.lsf is missing. Versions V3.5.*, V4.0.0.* and V4.0.5.*
     * count only while UserAuthen reports a user name. Any other version counts. A null
     * versionName throws inside the try and yields false.
     */
    public static boolean isICSApkInstalled(Context context) {
    	if(!LenovoIDSdkInnerManager.isNoUi)
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(APK_NAME_ICS, PackageManager.GET_SIGNATURES);
			// older lsf versions are used only when an account is signed in there
            if (pkgInfo != null && 
            		((pkgInfo.versionName.startsWith("V3.5.")) ||
            		(pkgInfo.versionName.startsWith("V4.0.0.")) ||
            		(pkgInfo.versionName.startsWith("V4.0.5.")))
            		 ) {
            	if(null!=UserAuthen.getUserName(context))
            		return true;
            }else{
				return true;
            }
        } catch (Exception e) {
        }

        return false;
    }
    /**
     * can  use lsf sso login
     * @param context
     */
    static boolean canSsoLogin(Context context) {
    	if(!LenovoIDSdkInnerManager.isNoUi)
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(APK_NAME_ICS, PackageManager.GET_SIGNATURES);
			// sso login is not available for lsf versions V3.5.*, V4.0.0.* and V4.0.5.*
            if (pkgInfo != null && 
            		(!(pkgInfo.versionName.startsWith("V3.5."))) &&
            		(!(pkgInfo.versionName.startsWith("V4.0.0.")))&&
            		(!(pkgInfo.versionName.startsWith("V4.0.5.")))
            		 ) {
                return true;
            }else{
				return false;
            }
        } catch (Exception e) {
        }

        return false;
    }
    
    /**
     * checks whether the host app is the cloud sync app
     * @param context
     */
    
    static boolean  isLeCloudHelper(Context context){
    	boolean isLecloudSync=false;
    	try{
    		if("com.lenovo.leos.cloud.sync".equals(context.getPackageName())){
    			isLecloudSync=true;
    		}
    	}catch(Exception e){}
    	
    	return isLecloudSync;
    }
}
