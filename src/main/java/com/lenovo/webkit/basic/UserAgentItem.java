/*
 * Holds user-agent entries that pair an integer key with a WebSettingManager.UserAgents value and
 * a UA string, and builds the device user-agent strings those entries need. Static lookups scan an
 * array of entries in order and take the first match, converting key to enum, enum to key, or enum
 * to string. The Android entry's string starts null; on first request it is built from a caller
 * default or from build and locale data, then stored back into the shared entry. PHONE_UA is built
 * once, at class load, by trying a vendor property, then a config file, then the built-in
 * template.
 */
package com.lenovo.webkit.basic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class UserAgentItem {
	private int sp_key_id;
	/**
	 * Mutable string: getValue writes the built Android user agent here, so later lookups on the
	 * same array reuse it.
	 */
	WebSettingManager.UserAgents ua_enum;
	String value;
	/**
	 * Left null so an Android entry created with it starts empty and getValue fills it in on
	 * demand.
	 */
	public static final String Android_UA = null;
	public static final String IPad_UA = "Mozilla/5.0 (iPad; CPU OS 11_0 like Mac OS X) AppleWebKit/604.1.34 (KHTML, like Gecko) Version/11.0 Mobile/15A5341f Safari/604.1";
	public static final String IPhone_UA = "Mozilla/5.0 (iPhone; CPU iPhone OS 11_0 like Mac OS X) AppleWebKit/604.1.38 (KHTML, like Gecko) Version/11.0 Mobile/15A372 Safari/604.1";
	public static final String Desktop_UA = "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.132 Safari/537.36";

	static final int android_ua_key = 0;
	static final int ipad_ua_key = 1;
	static final int iphone_ua_key = 2;
	static final int desktop_ua = 3;
	static final int phone_ua_key = 4;
	/**
	 * Evaluated during class initialization, so the reflective lookup and the file read happen
	 * once, the first time this class is used.
	 */
	static final String PHONE_UA = getPhoneUserAgent();
	
	 private static final String default_ua_1 = "Mozilla/5.0 (Linux; U; Android ";
     private static final String default_ua_2 = ") AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.36";

	public UserAgentItem(int key, WebSettingManager.UserAgents ua_enum,
			String value) {
		super();
		this.sp_key_id = key;
		this.ua_enum = ua_enum;
		this.value = value;
	}

	/**
	 * Returns null when no entry has the key; with duplicate keys the earliest entry wins.
	 */
	public static WebSettingManager.UserAgents getEnum(UserAgentItem[] items,
			int sp_key_id) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].sp_key_id == sp_key_id) {
				return items[i].ua_enum;
			}
		}
		return null;
	}

	public static int getSpKey(UserAgentItem[] items, WebSettingManager.UserAgents ua_enum) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].ua_enum == ua_enum) {
				return items[i].sp_key_id;
			}
		}
		// When no entry matches, the result is 0, the same as android_ua_key.
		return 0;
	}

	public static String getValue(UserAgentItem[] items,
			WebSettingManager.UserAgents ua_enum, Context context, String defaultUA) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].ua_enum == ua_enum) {
				// Only the Android entry is filled lazily; another entry with an empty value is
				// returned as stored.
				if (ua_enum == WebSettingManager.UserAgents.Android
						&& TextUtils.isEmpty(items[i].value)) {
					items[i].value = getAndroidUserAgent(context,defaultUA);
				}
				return items[i].value;
			}
		}
		return null;
	}

	private static String getAndroidUserAgent(Context context, String defaultUA) {
		String userAgent = getUserAgentFromWebSetting(context, defaultUA);
		if (TextUtils.isEmpty(userAgent)) {
			userAgent = getUserAgentManually();
		}
		// Trims surrounding whitespace and passes null through unchanged.
		return userAgent != null ? userAgent.trim() : userAgent;
	}

	private static String getPhoneUserAgent() {
		String userAgent = getUserAgentFromMTKProperty();

		if (userAgent == null || userAgent.isEmpty()) {
			userAgent = getUserAgentFromConfigPath("/etc/custom.conf");
		}

		if (userAgent == null || userAgent.isEmpty()) {
			userAgent = getUserAgentManually();
		}
		return userAgent != null ? userAgent.trim() : userAgent;
	}

	/**
	 * Matches only lines that begin with browser.UserAgent and returns the text after the first
	 * '=', e.g. browser.UserAgent=Foo gives Foo. A matching line with no '=' gives indexOf -1 + 1
	 * = 0, so the whole line is returned.
	 */
	private static String getUserAgentFromConfigPath(String path) {
		final int BUFSIZE = 4096;

		try {
			BufferedReader in = new BufferedReader(new FileReader(path), BUFSIZE);
			try {
				String line;
				while ((line = in.readLine()) != null) {
					if (line.indexOf("browser.UserAgent") == 0) {
						return line.substring(line.indexOf('=') + 1, line.length());
					}
				}
			} finally {
				// The finally closes the reader on both the early return and the end of the file.
				in.close();
			}
		} catch (IOException e) {
			// A missing or unreadable file ends up here and yields null, so the caller falls
			// through to the next source.
			Log.e("ua", "IO Exception when getting useragent : " + path + e.getMessage());
		}
		return null;
	}

	private static String getUserAgentFromMTKProperty() {
		try {
			Class<?> customPropertiesClass = Class.forName("com.mediatek.custom.CustomProperties");

			Method getStringMethod = customPropertiesClass.getMethod("getString", String.class, String.class);

			// The Class object is passed as the receiver, which a static method ignores; any of
			// the reflection failures caught below yields null.
			return (String)getStringMethod.invoke(customPropertiesClass, new String("browser"), new String("UserAgent"));
		} catch (ClassNotFoundException e) {
		} catch (NoSuchMethodException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
		return null;
	}

	public static String getUserAgentManually() {
		StringBuffer buffer = new StringBuffer();
		// Add version
		final String version = Build.VERSION.RELEASE;
		// Prefix has no space after the semicolon, e.g. release 10, locale en_US, model M and
		// build X give 10;en-us; M/X.
		buffer.append(version + ";");

		String language = Locale.getDefault().getLanguage();
		if (language != null) {
			buffer.append(language);
			// Add country or region if available
			final String country = Locale.getDefault().getCountry();
			// Locale.getCountry returns an empty string rather than null when no country is set,
			// so this adds a lone hyphen, e.g. en-.
			if (country != null) {
				buffer.append("-");
				buffer.append(country.toLowerCase());
			}
		} else {
			// Default to en
			buffer.append("en");
		}

		final String model = Build.MODEL;
		final String id = Build.ID;
		buffer.append("; ");
		buffer.append(model + "/");
		buffer.append(id);
		
		return String.format("Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/80.0.3987.132; Mobile Safari/537.36",buffer.toString());
	}

	 private static String getUserAgentFromWebSetting(Context context, String defaultUA) {
		 // A non-empty caller default is returned as given, without the browser token added below.
		 if(!TextUtils.isEmpty(defaultUA)){
			 return defaultUA;
		 }
		 StringBuffer buffer = new StringBuffer();
	        // Add version
		    final String version = Build.VERSION.RELEASE;
	        buffer.append(version+";");

	        String language = Locale.getDefault().getLanguage();
	        if (language!= null) {
	            buffer.append(language);
	            // Add country or region if available
	            final String country = Locale.getDefault().getCountry();
	            if (country != null) {
	                buffer.append("-");
	                buffer.append(country.toLowerCase());
	            }
	        } else {
	            // Default to en
	            buffer.append("en");
	        }

	        // Add the model
	        final String model = Build.MODEL;
	        final String currentid = Build.ID;
	        buffer.append("; ");
	        buffer.append(model+"/");
	        buffer.append(currentid);
	        
	        // Differs from getUserAgentManually by the MobileExampleBrowser version token in place
	        // of the semicolon after the Chrome part.
	        return String.format("Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/80.0.3987.132 %s Mobile Safari/537.36",buffer.toString(),("MobileExampleBrowser/" + getBrowserVersion()));
	}
	 
	 private static String getBrowserVersion() {
		 String appVersion = "";
        // The shared settings may not exist yet, in which case the fixed fallback version is used.
        if (ModuleLifeControl.sAppSettings != null) {
        	appVersion = ModuleLifeControl.sAppSettings.mAppOuterVersion;
        }
        if (TextUtils.isEmpty(appVersion)) {
        	appVersion = "8.6.0.0";
        }
        appVersion = appVersion.replace(".", "-");
        StringBuffer version = new StringBuffer();
        String[] versionSource = appVersion.split("-");
        // Keeps at most the first three parts, each followed by a dot, e.g. 8, 6, 0 give 8.6.0.
        for (int i = 0, j = versionSource.length; i < j && i < 3; i++) {
        	version.append(versionSource[i]);
        	version.append(".");
        }
        // Drops the trailing dot, so 8.6.0. becomes 8.6.0 and a single part 10 stays 10.
        if (version.length() > 0 && version.charAt(version.length() - 1) == '.') {
        	version.deleteCharAt(version.length() - 1);
        }
        return version.toString();
        
    }
	 private static String getZDUserAgent() {
		 Locale localeTemp = Locale.getDefault();
	        final String version = Build.VERSION.RELEASE;
	        String osVersion = version.length() > 0 ? version : "1.0";//android version maybe empty

	        String language = localeTemp.getLanguage();
	        String region = localeTemp.getCountry();
	        String locale;
	        StringBuffer sb = new StringBuffer();
	        sb.append(osVersion);
	        sb.append("; ");
	        if (language != null) {
	            sb.append(language.toLowerCase());
	            // Add country or region if available
	            if (region != null) {
	                sb.append("-");
	                sb.append(region.toLowerCase());
	            }
	        } else {
	            // Default to en
	            sb.append("en");
	        }

	        if ("REL".equals(Build.VERSION.CODENAME)) {
	            final String model = Build.MODEL;
	            if (model.length() > 0) {
	                sb.append("; ");
	                sb.append(model);
	            }
	        }

	        final String buildId = Build.ID;
	        if (buildId.length() > 0) {
	            sb.append(" Build/");
	            sb.append(buildId);
	        }
	        locale = sb.toString();
	        String AppleWebKitVersion = "537.36";
	        String KHTMLVersion =  "KHTML";
	        String Version = "4.0";

		 return "Mozilla/5.0 (Linux; U; Android " +locale+ ") AppleWebKit/" + AppleWebKitVersion + " ("+KHTMLVersion+", like Gecko) Version/" + Version +" Mobile Safari/"+ AppleWebKitVersion;
	 }
}
