/*
 * Gathers device, OS, app and locale facts for an account SDK, mostly as strings taken from Build
 * fields, PackageManager, system services and config files. The device identifier and its type are
 * read together from the first line of a device.cfg file under the data directory of the
 * com.lenovo.lsf package, as type=id. When that file is missing or unreadable, both fall back to
 * the same probe order: IMEI, then serial on Lenovo-made devices, then Wi-Fi MAC. Results of the
 * two id lookups are cached in static fields for the life of the process.
 */
package com.lenovo.lsf.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lenovo.lsf.account.sdac.DeviceDataImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class PsDeviceInfo
{
    private static final String TAG = "PsDeviceInfo";
    /**
     * Cache for getDeviceId; once non-null, the config file and fallbacks are never consulted
     * again.
     */
    private static String deviceID = null;
    /**
     * Cache for getDeviceidType, filled from the same file line as deviceID but from the part
     * before "=".
     */
    private static String deviceType = null;
    
    /**
     * Compares the Weibo client version part by part: the first two parts decide when they differ
     * from 3, and a third part decides only if both were exactly 3. For example, "3.3.0" gives
     * true, "3.2.9" gives false and "4.0" gives true. "3.3" gives false because the loop ends
     * without a verdict.
     */
    public static boolean canWeiSsoLogin(Context context)
    {
        Log.d("PsDeviceInfo", new StringBuilder().append(" canWeiSsoLogin").toString());
        String version = getWeiboVersion(context);
        Log.d(TAG, new StringBuilder().append(" canWeiSsoLogin :  weibo client version ").append(version).toString());
        int i = 0;
        if (version != null){
        	
        // A non-numeric part makes parseInt throw, and the empty catch turns that into false.
        try{
        	
        	
            String[]  weiboSplit = version.split("\\.");
            if (weiboSplit != null && weiboSplit.length != 0){
            	
            for (int j = weiboSplit.length; i < j; i++){
            	
                Log.d("PsDeviceInfo", new StringBuilder().append("split").append(weiboSplit[i]).toString());
                int versionPart = Integer.parseInt(weiboSplit[i]);
                if (i < 2){
                	
                	// The increment and matching decrements cancel out, so only the for-loop
                	// advances i.
                	i++;                	
                	if (versionPart < 3){
                		
                		i--;
                		return false;
                		
                	}             		
                	if (versionPart > 3){
                		
                		i--;
                		return true;	
                	}
                	i--;
                }else if (i == 2){
                	
                i++;
                	// Reached only after both leading parts equal 3; any non-negative third part
                	// accepts.
                	return versionPart >= 0;
                }        			
            }   
            }          	
}catch (Exception e){
}
}
        return false;
    }

	public static String getAndroidId(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), "android_id");
	}

	public static String getAppVersion(Context context)
	{
		PackageManager packageManager = context.getPackageManager();
		// Stays empty when the package lookup fails.
		String packageName = "";		
		 try{
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			packageName = packageInfo.versionName;
		 }catch (PackageManager.NameNotFoundException e){
			 e.printStackTrace();
		 }
		
		return packageName;
	}

	public static String getAppstoreVersion(Context context)
	{
		// Returned as "unknown" when the store app is absent or its lookup throws.
		String packageName = "unknown";		
              try{
        	String version = context.getPackageManager().getPackageInfo("com.lenovo.leos.appstore", 0).versionName;
        	packageName = version;       	
         }catch (Exception e){    	  
         }
	      return packageName;
	}

	public static String getDeviceBrand(Context context)
	{
		return Build.BRAND;
	}

	public static String getDeviceCategory(Context context)
	{
		return "unknown";
	}

	public static String getDeviceFamily(Context context)
	{
		return "unknown";
	}

	public static String getDeviceId(Context context)
	{
		if (deviceID != null)
			return deviceID;
		BufferedReader reader;
		try{
		    // Any failure resolving that package's data directory lands in the catch and uses the
		    // probe fallback.
		    String dataDir = context.getPackageManager().getApplicationInfo("com.lenovo.lsf", PackageManager.GET_META_DATA).dataDir;
		    File file = new File(dataDir + "/files/device.cfg");
		    if (!file.exists()){
			 deviceID = getDeviceId2(context);
			 return deviceID;
		    }
		    reader = new BufferedReader(new FileReader(file));
		}catch (Exception e){
		 deviceID = getDeviceId2(context);
		 return deviceID;
        }
		try{
		      String line = reader.readLine();
	        // If the file is empty, deviceID stays null, so the result is not cached and the next
	        // call reads the file again.
	        if (line != null){
		       // For a line "imei=123456", index 1 gives "123456". A line without "=" throws here
		       // and falls back to probing.
		       deviceID = line.split("=")[1];
	       }
		}catch (Exception e){
			deviceID = getDeviceId2(context);
		 }finally{
				try{
				reader.close();
				}catch (Exception ee){
                 }
		 }
		return deviceID;
		
		}
	

	/**
	 * Must stay in step with getDeviceidType2, which reports which of these three sources this
	 * method would choose.
	 */
	private static String getDeviceId2(Context context)
	{
		String imeiAddr = getImeiAddr(context);
		if (imeiAddr == null)
		{
			String manufacturer = Build.MANUFACTURER.toLowerCase();
			if ((manufacturer != null) && (manufacturer.toLowerCase().indexOf("lenovo") >= 0))
			{
				String snAddr = getSnAddr(context);
				// A null or "unknown" serial is rejected and the MAC is used instead.
				if ((snAddr != null) && (!(snAddr.equalsIgnoreCase("unknown"))))
					return snAddr;
			}
		    imeiAddr = getMacAddr(context);
		}
		return imeiAddr;
	}

	public static String getDeviceModel(Context context)
	{
		return Build.MODEL;
	}

	public static String getDeviceVendor(Context context)
	{
		return Build.MANUFACTURER;
	}

	public static String getDeviceidType(Context context)
	{
		if (deviceType != null)
			return deviceType;
		BufferedReader reader;
	try{
			String dataDir = context.getPackageManager().getApplicationInfo("com.lenovo.lsf", PackageManager.GET_META_DATA).dataDir;
		     File file = new File(dataDir + "/files/device.cfg");
		     if (!file.exists()){
			 String idType = getDeviceidType2(context);
			 deviceType = idType;
			 return deviceType;
			}
			 reader = new BufferedReader(new FileReader(file));
}catch (Exception e){
	deviceType = getDeviceidType2(context);
	return deviceType;
}
			try{	
			 	
			 String line = reader.readLine();
			if (null != line){		    	 
		    // Index 0 is the type half of the same type=id line that getDeviceId splits.
		    deviceType = line.split("=")[0];				
			}

		}catch (Exception e){		
		   deviceType = getDeviceidType2(context);		
		  }finally{
			 try{
				reader.close();
			}catch (Exception ee){
         }
}
	return deviceType;
}
	/**
	 * Returns "imei", "sn" or "mac" by the same checks and order as getDeviceId2, without
	 * returning the value itself.
	 */
	private static String getDeviceidType2(Context context)
	{
		String idType = "imei";
		String imeiAddr = getImeiAddr(context);
		if (imeiAddr != null){
		 return idType;	
		}
		String manufacturer = Build.MANUFACTURER.toLowerCase();
		if ((manufacturer != null) && (manufacturer.toLowerCase().indexOf("lenovo") >= 0))
		{
			String snAddr = getSnAddr(context);
		    if ((snAddr != null) && (!(snAddr.equalsIgnoreCase("unknown"))))
					return "sn";
		}
		idType = "mac";
		return idType;
}
    public static String getFirmwareVersion(Context context){
    	
	    // Joins model, build fingerprint and radio version with underscores.
	    return Build.MODEL + "_" + Build.FINGERPRINT + "_" + Build.RADIO;	
     }

	

public static String getImeiAddr(Context context)
  {
    return DeviceDataImpl.getInstance().getIMEI(context, 0);
  }

	public static String getLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		// Turns a locale such as "en_US" into the tag form "en-US".
		String lang = locale.toString().replace('_', '-');
		return lang;
	}

	public static String getLeosApiLevel(Context context)
  {
    return android.os.Build.DISPLAY;
  }

	/**
	 * Scans the whole file, so the last line containing "operating" wins. The text after its first
	 * comma is then split on ":", and the first three characters of the second piece are kept. For
	 * example, "x,os:1.2.3" becomes "os:1.2.3" and then "1.2".
	 */
	public static String getLeosVersion(Context context) {
		String line = null;
		String lines = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/etc/version.conf"), 1024);
			while ((line = reader.readLine()) != null) {
				if (line.indexOf("operating") != -1)
					lines = line.substring(line.indexOf(',') + 1, line.length());
			}
		} catch (IOException e) {
			// A missing file raises FileNotFoundException, an IOException, so lines is still null
			// and "unkown" is returned.
			return lines == null ? "unkown" : lines.split(":")[1]
					.substring(0, 3);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return lines == null ? "unkown" : lines.split(":")[1].substring(0, 3);
	}

	public static String getMacAddr(Context context)
	{
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo().getMacAddress();
	}

	public static String getOsApiLevel(Context context)
	{
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getOsName(Context context)
	{
		return "Android";
	}

	public static String getOsSdkVersion(Context context)
	{
		return android.os.Build.VERSION.SDK;
	}

	public static String getOsVersion(Context context)
	{
		return android.os.Build.VERSION.RELEASE;
	}
	public static String getSimOperator(Context context)
	{
		// String concatenation turns a null operator into the text "null" rather than returning
		// null.
		return ""
				+ ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
						.getSimOperator();
	}
	public static String getSnAddr(Context context)
	{
		String serial = null;
		try{
		// Build.SERIAL is read only when SDK_INT is above 8, so older platforms get null.
		if (Build.VERSION.SDK_INT > 8)
		{
			// Line breaks are stripped so the serial can sit on one line.
			if(Build.SERIAL!=null)
			serial = Build.SERIAL.replaceAll("\n", "");  
		   }
		}catch(Exception e){
		}
		return serial;
	}
	public static String getSource(Context context)
	{
		String packageName = context.getPackageName();
		String packageVersion = "unknown";
		try{
		 String version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		 packageVersion = version;
		}catch(Exception e){
		}
		// Builds text such as "android:com.example.app-1.0", with "unknown" as the version if the
		// lookup fails.
		return "android:" + packageName + "-" + packageVersion;
	}				
	public static String getSubscriberId(Context context)
	{
		// As with getSimOperator, a null subscriber id becomes the text "null".
		return ""
				+ ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
						.getSubscriberId();
	}
	
	/**
	 * Returns null when the Weibo package is not installed, which makes canWeiSsoLogin return
	 * false.
	 */
	private static String getWeiboVersion(Context context)
	{
		PackageManager packageManager = context.getPackageManager();
		String versionName = null;		
		try{
			PackageInfo packageInfo = packageManager.getPackageInfo(
					"com.sina.weibo", 64);
			versionName = packageInfo.versionName;	
			Log.d("PsDeviceInfo",
					new StringBuilder()
							.append(" canWeiSsoLogin :  weibo client version code is ")
							.append(packageInfo.versionCode).toString());
		}catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		
		return versionName;
	}
}
