/*
 * Resolves the base URL of a named service by asking a lookup server, caching answers in the
 * "ldsCache" SharedPreferences. queryServerUrl first settles which lookup server to use (the
 * cached "lds" entry, a built-in default, or the first line of a config file in another package's
 * data directory), and it clears the cache whenever that server changes. It then maps the service
 * name to an id and returns a cached URL while that URL is still fresh. Otherwise it sends up to
 * three GET queries and hands a 200 reply to parseServerUrl, which reads Address and TTL from XML
 * and stores them. It falls back to a built-in URL per id.
 */
package com.lenovo.lsf.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.format.Time;

import com.lenovo.lsf.util.PsDeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class PsServerInfo
{
  /**
   * Status code of the most recent lookup attempt, as a string; null until a query has gone out.
   */
  private static String mErrorCode = null;

  private static String defLds = "http://lds.ldsvc.example/";

  /**
   * One request object shared by every lookup query.
   */
  private static PsPushHttpRequest mRequest = new PsPushHttpRequest(false);

  /**
   * Returns the result of commit; any exception is printed and gives false.
   */
  private static boolean setValue(Context con, String key, String value)
  {
    SharedPreferences settings = null;
    SharedPreferences.Editor sedt = null;
    boolean rnt = false;
    try {
      settings = con.getSharedPreferences("ldsCache", Context.MODE_PRIVATE);

      sedt = settings.edit();

      sedt.putString(key, value);
      rnt = sedt.commit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return rnt;
  }

  /**
   * Removes every key, "lds" included, so callers rewrite "lds" afterwards. An empty cache counts
   * as success.
   */
  private static boolean delAllValues(Context con)
  {
    boolean result = false;
    try {
      SharedPreferences settings = con.getSharedPreferences("ldsCache", Context.MODE_PRIVATE);

      SharedPreferences.Editor sedt = settings.edit();

      Map allObject = settings.getAll();
      if ((allObject == null) || (allObject.isEmpty())) {
        result = true;
      }
      else {
        Iterator iter = allObject.entrySet().iterator();
        while (iter.hasNext()) {
          Map.Entry entry = (Map.Entry)iter.next();
          String key = entry.getKey().toString();
          sedt.remove(key);
        }
        result = sedt.commit();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Returns null when the key is absent or the read throws.
   */
  public static String getValue(Context con, String key)
  {
    SharedPreferences settings = null;
    String rnt = null;
    try
    {
      settings = con.getSharedPreferences("ldsCache", Context.MODE_PRIVATE);
      if (settings.contains(key))
        rnt = settings.getString(key, null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return rnt;
  }

  /**
   * Returns only the first line of files/lds.cfg. It returns null when the package is not
   * installed, the file is missing, or any read fails, and those errors are swallowed.
   */
  private static String getChangeServerAddress(Context con)
  {
	  String rtn = null;
	    BufferedReader br = null;
	    try
	    {
	      ApplicationInfo ai = con.getPackageManager()
			.getApplicationInfo("com.lenovo.ChangeServerAddress",PackageManager.GET_META_DATA);
	      String filePath = ai.dataDir + "/files/lds.cfg";
	      File file = new File(filePath);
	      if (file.exists()) {
	        br = new BufferedReader(new FileReader(file));
	        rtn = br.readLine();
	      }
	    }
	    catch (Exception e)
	    {
	    }
	    finally {
	      if (br != null) {
	        try {
	          br.close();
	        }
	        catch (Exception localException2)
	        {
	        }
	      }
	    }
	    return rtn;
	  }

  /**
   * Ids without an entry get null.
   */
  private static String getDefalutUrl(String serviceId)
  {
    String url = null;

    if ("rpbs001".equals(serviceId)) {
      url = "http://pbs.ldsvc.example/";
    } else if ("rfus001".equals(serviceId)) {
      url = "http://fus.ldsvc.example/";
    } else if ("rpay001".equals(serviceId)) {
      url = "https://pay.ldsvc.example/";
    } else if ("rpsb001".equals(serviceId)) {
      url = "http://psb.ldsvc.example/";
    } else if ("russ001".equals(serviceId)) {
      url = "https://uss.ldsvc.example/";
    } else if ("rwthr01".equals(serviceId)) {
      url = "http://wth.ldsvc.example/";
    } else if ("rapp001".equals(serviceId)) {
      url = "http://ams.ldsvc.example/";
    }
    return url;
  }

  /**
   * Maps short names to ids, for example "pay" becomes "rpay001". Any other name, including an id
   * already in that form, passes through unchanged.
   */
  private static String getSid(String service)
  {
    String sid = service;

    if ("rwebdsk".equals(service))
      sid = "rpbs001";
    else if ("rfw0001".equals(service))
      sid = "rfus001";
    else if ("pay".equals(service))
      sid = "rpay001";
    else if ("psb".equals(service))
      sid = "rpsb001";
    else if ("uss".equals(service))
      sid = "russ001";
    else if ("wth".equals(service)) {
      sid = "rwthr01";
    }

    return sid;
  }

  private static String parseServerUrl(Context con, Reader reader, String sid)
  {
	  String url = null;
	  String ttl = null;
	    try
	    {
	      XmlPullParserFactory factory;
	      factory = XmlPullParserFactory.newInstance();
	      factory.setNamespaceAware(true);
	      XmlPullParser xpp = factory.newPullParser();

	      xpp.setInput(reader);
	      int eventType = xpp.getEventType();
	      // 1 and 2 are XmlPullParser's END_DOCUMENT and START_TAG. The whole document is walked,
	      // so the last Address and TTL elements win.
	      while (eventType != 1) {
	        if (eventType == 2) {
	          if (xpp.getName().equalsIgnoreCase("Address"))
	            url = xpp.nextText();
	          else if (xpp.getName().equalsIgnoreCase("TTL"))
	            ttl = xpp.nextText();
	        }
	        eventType = xpp.next();
	      }
	      // Stores the values only when both elements were found, under keys prefixed by the id,
	      // for example "rpay001url", "rpay001ttl" and "rpay001time" (seconds).
	      if ((url != null) && (ttl != null)) {
	        Time now = new Time();
	        now.setToNow();
	        setValue(con, sid + "url", url);
	        setValue(con, sid + "ttl", ttl);

	        setValue(con, sid + "time", String.valueOf(now.toMillis(false) / 1000L));
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }

	    if (url == null) {
	      url = getValue(con, sid);
	    }
	    return url;
	  }

  public static String queryServerUrl(Context con, String service)
  {
    String url = null;

    String laddress = null;
    laddress = getChangeServerAddress(con);

    String lds = getValue(con, "lds");
    String ldsUrl = null;

    // First run: start from the default server and drop anything cached earlier.
    if (lds == null)
    {
      ldsUrl = defLds;
      delAllValues(con);
      setValue(con, "lds", ldsUrl);
    } else {
      ldsUrl = lds;
    }if ((laddress != null) && (!laddress.equals(ldsUrl)))
    {
      // A config-file address that differs from the current server takes precedence, and the cache
      // is cleared so URLs from the old server are not reused.
      delAllValues(con);
      setValue(con, "lds", laddress);
      ldsUrl = laddress;
    }
    String sid = getSid(service);

    PsPushHttpReturn rt = null;
    try
    {
      url = getValue(con, sid + "url");
      if ((url != null) && (!"".equals(url)))
      {
        String value1 = getValue(con, sid + "time");
        String value2 = getValue(con, sid + "ttl");
        // The entry expires 60 seconds before its TTL ends. For example, time 1000 and TTL 3600
        // keep it fresh while now is below 4540. A missing time or TTL makes Long.valueOf throw,
        // which falls through to a fresh query.
        long t0 = Long.valueOf(value1).longValue();
        t0 += Long.valueOf(value2).longValue() - 60L;

        Time now = new Time();
        now.setToNow();
        if (now.toMillis(false) / 1000L < t0)
        {
          return url;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    String deviceType = "unknown";
    String deviceId = "unknown";
    // If either call throws, deviceType is reset to "unknown". deviceId keeps whatever value it
    // reached.
    try {
      deviceType = PsDeviceInfo.getDeviceidType(con);
      deviceId = PsDeviceInfo.getDeviceId(con);
    }
    catch (Exception localException1)
    {
      deviceType = "unknown";
    }

    // Re-read from the cache. If the earlier setValue failed, this is null and the built-in URL is
    // used.
    ldsUrl = getValue(con, "lds");

    if (ldsUrl == null) {
      url = getDefalutUrl(sid);
    }
    else {
      // ldsUrl must end with "/", as the default does, for the path to join correctly.
      String queryUrl = ldsUrl + "addr/1.0/query?" + 
        "sid=" + sid + 
        "&" + "didt=" + deviceType + 
        "&" + "did=" + deviceId;

      int times = 3;
      while (times-- != 0)
      {
        rt = null;

        rt = mRequest.executeHttpGet(con, queryUrl);
        // Recorded on every attempt, so getLastError reports the status of the last one.
        mErrorCode = String.valueOf(rt.getCode());

        if (rt.getCode() == 200)
        {
          // A 200 reply returns whatever parsing yields, even null, without falling back to the
          // built-in URL.
          url = parseServerUrl(con, rt.getReader(), sid);
          return url;
        }
        try
        {
          // wait 1s, then 2s between attempts; no wait after the last one
          if (times != 0) {
            Thread.sleep((3 - times) * 1000);
          }
        }
        catch (InterruptedException e)
        {
        }

      }

      // Reached only after all three attempts got a non-200 status.
      url = getDefalutUrl(sid);
    }
    return url;
  }

  /**
   * Shared across all services, so it reflects whichever query ran last.
   */
  public static String getLastError() {
    return mErrorCode;
  }
}
