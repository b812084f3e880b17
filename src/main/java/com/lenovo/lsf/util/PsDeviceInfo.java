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
    private static String deviceID = null;
    private static String deviceType = null;
    
    public static boolean canWeiSsoLogin(Context paramContext)
    {
        Log.d("PsDeviceInfo", new StringBuilder().append(" canWeiSsoLogin").toString());
        // The version is read per dot-separated part. The first two parts decide early: below 3
        // means false, above 3 means true, and exactly 3 moves on to the next part. A third part
        // that parses as non-negative means true. For example, "3.4.1" is true, "3.2.9" is false
        // and "3.3.0" is true. "3.3" has no third part, so it falls through to false.
        String version = getWeiboVersion(paramContext);
        Log.d(TAG, new StringBuilder().append(" canWeiSsoLogin :  weibo client version ").append(version).toString());
        int i = 0;
        if (version != null){
        	
        // A part that is not a number makes parseInt throw, which ends here as false.
        try{
        	
        	
            String[]  weiboSplit = version.split("\\.");
            if (weiboSplit != null && weiboSplit.length != 0){
            	
            for (int j = weiboSplit.length; i < j; i++){
            	
                Log.d("PsDeviceInfo", new StringBuilder().append("split").append(weiboSplit[i]).toString());
                int versioni = Integer.parseInt(weiboSplit[i]);
                if (i < 2){
                	
                	// Every i++ inside the loop body is undone before the next pass, so i stays
                	// the loop index.
                	i++;                	
                	if (versioni < 3){
                		
                		i--;
                		return false;
                		
                	}             		
                	if (versioni > 3){
                		
                		i--;
                		return true;	
                	}
                	i--;
                }else if (i == 2){
                	
                i++;
                	return versioni >= 0;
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
		PackageManager localPackageManager = context.getPackageManager();
		String packageName = "";		
		 try{
			PackageInfo localPackageInfo = localPackageManager.getPackageInfo(context.getPackageName(), 64);
			packageName = localPackageInfo.versionName;
		 }catch (PackageManager.NameNotFoundException localNameNotFoundException){
			 localNameNotFoundException.printStackTrace();
		 }
		
		return packageName;
	}

	public static String getAppstoreVersion(Context context)
	{
		String packageName = "unknown";		
              try{
        	String str = context.getPackageManager().getPackageInfo("com.lenovo.leos.appstore", 0).versionName;
        	packageName = str;       	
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
		// The cached value is returned for every later call. If a lookup ended in null, nothing is
		// cached and the file is read again next time.
		if (deviceID != null)
			return deviceID;
		BufferedReader localBufferedReader;
		try{
		    String dataDir = context.getPackageManager().getApplicationInfo("com.lenovo.lsf", PackageManager.GET_META_DATA).dataDir;
		    // The first line of device.cfg has the form "type=id", such as "imei=123". This method
		    // keeps the part after '=', and getDeviceidType keeps the part before it. Both must
		    // read the same line.
		    File file = new File(dataDir + "/files/device.cfg");
		    if (!file.exists()){
			 deviceID = getDeviceId2(context);
			 return deviceID;
		    }
		    localBufferedReader = new BufferedReader(new FileReader(file));
		}catch (Exception localException1){
		 deviceID = getDeviceId2(context);
		 return deviceID;
        }
		try{
		      String line = localBufferedReader.readLine();
	        if (line != null){
		       // A line without '=' makes index [1] throw, which falls back to getDeviceId2. An
		       // empty first line leaves the id null.
		       deviceID = line.split("=")[1];
	       }
		}catch (Exception localException2){
			deviceID = getDeviceId2(context);
		 }finally{
				try{
				localBufferedReader.close();
				}catch (Exception ee){
                 }
		 }
		return deviceID;
		
		}
	

	private static String getDeviceId2(Context context)
	{
		// The source is chosen in this order: IMEI, then the serial (only on Lenovo hardware),
		// then the Wi-Fi MAC. getDeviceidType2 must follow the same order, so the reported type
		// matches the id.
		String imeiAddr = getImeiAddr(context);
		if (imeiAddr == null)
		{
			String str1 = Build.MANUFACTURER.toLowerCase();
			if ((str1 != null) && (str1.toLowerCase().indexOf("lenovo") >= 0))
			{
				String snAddr = getSnAddr(context);
				// The serial is skipped when it reads "unknown", so another device does not end up
				// with the same id.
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
		// This caches the same way as getDeviceId.
		if (deviceType != null)
			return deviceType;
		BufferedReader localBufferedReader;
	try{
			String dataDir = context.getPackageManager().getApplicationInfo("com.lenovo.lsf", PackageManager.GET_META_DATA).dataDir;
		     File file = new File(dataDir + "/files/device.cfg");
		     if (!file.exists()){
			 String maxfinally = getDeviceidType2(context);
			 deviceType = maxfinally;
			 return deviceType;
			}
			 localBufferedReader = new BufferedReader(new FileReader(file));
}catch (Exception localException1){
	deviceType = getDeviceidType2(context);
	return deviceType;
}
			try{	
			 	
			 String line = localBufferedReader.readLine();
			if (null != line){		    	 
		    deviceType = line.split("=")[0];				
			}

		}catch (Exception localException2){		
		   deviceType = getDeviceidType2(context);		
		  }finally{
			 try{
				localBufferedReader.close();
			}catch (Exception ee){
         }
}
	return deviceType;
}
	private static String getDeviceidType2(Context context)
	{
		// These checks mirror getDeviceId2, so "imei", "sn" or "mac" names the source of the id
		// returned there.
		String str3 = "imei";
		String imeiAddr = getImeiAddr(context);
		if (imeiAddr != null){
		 return str3;	
		}
		String str1 = Build.MANUFACTURER.toLowerCase();
		if ((str1 != null) && (str1.toLowerCase().indexOf("lenovo") >= 0))
		{
			String snAddr = getSnAddr(context);
		    if ((snAddr != null) && (!(snAddr.equalsIgnoreCase("unknown"))))
					return "sn";
		}
		str3 = "mac";
		return str3;
}
    public static String getFirmwareVersion(Context context){
    	
	    return Build.MODEL + "_" + Build.FINGERPRINT + "_" + Build.RADIO;	
     }

	

public static String getImeiAddr(Context paramContext)
  {
    return DeviceDataImpl.getInstance().getIMEI(paramContext, 0);
  }

	public static String getLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		// The locale string is turned into tag form, for example "en_US" becomes "en-US".
		String lang = locale.toString().replace('_', '-');
		return lang;
	}

	public static String getLeosApiLevel(Context paramContext)
  {
    return android.os.Build.DISPLAY;
  }

	public static String getLeosVersion(Context context) {
		String line = null;
		String lines = null;
		BufferedReader localBufferedReader = null;
		try {
			localBufferedReader = new BufferedReader(new FileReader("/etc/version.conf"), 1024);
			// If several lines contain "operating", the last one wins. Only the text after its
			// first comma is kept.
			while ((line = localBufferedReader.readLine()) != null) {
				if (line.indexOf("operating") != -1)
					lines = line.substring(line.indexOf(',') + 1, line.length());
			}
		} catch (IOException e) {
			return lines == null ? "unkown" : lines.split(":")[1]
					.substring(0, 3);
		} finally {
			if (localBufferedReader != null) {
				try {
					localBufferedReader.close();
				} catch (IOException e) {
				}
			}
		}
		// The text after the first ':' is cut to 3 characters, for example ",os:2.0.1" gives
		// "2.0". This needs a ':' followed by at least 3 characters, otherwise the call throws.
		return lines == null ? "unkown" : lines.split(":")[1].substring(0, 3);
	}

	public static String getMacAddr(Context paramContext)
	{
		WifiManager localWifiManager = (WifiManager)paramContext.getSystemService("wifi");
		return localWifiManager.getConnectionInfo().getMacAddress();
	}

	public static String getOsApiLevel(Context paramContext)
	{
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getOsName(Context paramContext)
	{
		return "Android";
	}

	public static String getOsSdkVersion(Context paramContext)
	{
		return android.os.Build.VERSION.SDK;
	}

	public static String getOsVersion(Context paramContext)
	{
		return android.os.Build.VERSION.RELEASE;
	}
	public static String getSimOperator(Context paramContext)
	{
		// Concatenating with "" turns a null operator into the string "null" instead of returning
		// null.
		return ""
				+ ((TelephonyManager) paramContext.getSystemService("phone"))
						.getSimOperator();
	}
	public static String getSnAddr(Context paramContext)
	{
		String str = null;
		try{
		// Build.SERIAL exists only from API 9, so older systems get null. Newlines are removed so
		// the value stays on one line.
		if (Build.VERSION.SDK_INT > 8)
		{
			if(Build.SERIAL!=null)
			str = Build.SERIAL.replaceAll("\n", "");  
		   }
		}catch(Exception e){
		}
		return str;
	}
	public static String getSource(Context paramContext)
	{
		String StringBuilder = paramContext.getPackageName();
		String getPackageVersion = "unknown";
		try{
		 String version = paramContext.getPackageManager().getPackageInfo(StringBuilder, 0).versionName;
		 getPackageVersion = version;
		}catch(Exception e){
		}
		// The result has the form "android:<package>-<versionName>". The version part is "unknown"
		// when the lookup fails.
		return "android:" + StringBuilder + "-" + getPackageVersion;
	}				
	public static String getSubscriberId(Context paramContext)
	{
		// As with getSimOperator, a null subscriber id becomes the string "null".
		return ""
				+ ((TelephonyManager) paramContext.getSystemService("phone"))
						.getSubscriberId();
	}
	
	private static String getWeiboVersion(Context paramContext)
	{
		PackageManager localPackageManager = paramContext.getPackageManager();
		String versionName = null;		
		try{
			PackageInfo localPackageInfo = localPackageManager.getPackageInfo(
					"com.sina.weibo", 64);
			versionName = localPackageInfo.versionName;	
			Log.d("PsDeviceInfo",
					new StringBuilder()
							.append(" canWeiSsoLogin :  weibo client version code is ")
							.append(localPackageInfo.versionCode).toString());
		}catch (PackageManager.NameNotFoundException localNameNotFoundException){
			localNameNotFoundException.printStackTrace();
		}
		
		// The result is null when the Weibo package is not installed, and canWeiSsoLogin then
		// answers false.
		return versionName;
	}
}
