/*
 * Runs a one-key registration by SMS. getOneKeyRegisterDataNew posts a random six-digit password
 * with device, SIM and operator details to the uss server. The XML reply is parsed into the shared
 * static oneKeyInfo, which holds the numbers to text and the body to send, for sendMessage or
 * sendMSimSms. getOneKeyRegisterResultNew later posts the stored query key to learn the outcome,
 * so it must run only after a data call has filled oneKeyInfo. Subscriber IDs come from reflected
 * per-slot TelephonyManager methods with fallbacks, and server failures become USS-prefixed error
 * codes.
 */
package com.lenovo.lsf.account;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lenovo.lsf.util.PsDeviceInfo;

import java.io.Reader;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class ToolUtil
{
  private static final String CONTENTTYPE = "application/x-www-form-urlencoded";
  private static final String TAG = "ToolUtil";
  /**
   * One request object shared by every post in this class.
   */
  private static PsPushHttpRequest mRequest = new PsPushHttpRequest(true);
  /**
   * Replaced by parseOneKeyRegisterData each time a reply parses to the end, and read by
   * getOneKeyRegisterResultNew for the query key; callers receive this same object, so their
   * changes show here.
   */
  public static ToolUtil$OneKeyInfo oneKeyInfo;
  /**
   * Cached after the first getSource call; setSource replaces it.
   */
  private static String source = null;

  /**
   * A null or empty result from one method moves on to the next; whatever the last attempted step
   * yields is returned as is, possibly null or empty.
   */
  public static String getIMSI(Context context, int slot)
  {
    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    String imsi = null;
    // Try the per-slot methods first, then fall back to the default subscriber id
    try
    {
      imsi = (String)getTelephonyManagerInvoke(telephonyManager, "getSubscriberId", slot);
    }
    catch (Exception e)
    {
    }
    if ((imsi == null) || (imsi.length() == 0))
    {
      try
      {
        imsi = (String)getTelephonyManagerInvoke(telephonyManager, "getSubscriberIdGemini", slot);
      }
      catch (Exception e)
      {
      }
    }
    if ((imsi == null) || (imsi.length() == 0))
    {
      try
      {
        imsi = telephonyManager.getSubscriberId();
      }
      catch (Exception e)
      {
      }
    }
    return imsi;
  }

  /**
   * Matches by name alone, with any parameter list, and only among methods declared directly on
   * the given class, not inherited ones; any reflection error gives false.
   */
  private static boolean getMethodDeclaration(Class clazz, String methodName)
  {
    try
    {
      Method[] methods = clazz.getDeclaredMethods();
      for (Method method : methods)
      {
        if (methodName.equals(method.getName()))
          return true;
      }
      return false;
    }
    catch (Exception e)
    {
    }
    return false;
  }

  /**
   * Joins "LenovoID_" with year, month and day with no separators or padding; Calendar months
   * count from 0, so the month in the key is one less than the calendar month.
   */
  public static String getOneKeyLoginTimesKeyInOneDay()
  {
    Calendar calendar = Calendar.getInstance();
    StringBuilder builder = new StringBuilder().append("LenovoID_");
    builder.append(calendar.get(Calendar.YEAR)).append(calendar.get(Calendar.MONTH)).append(calendar.get(Calendar.DAY_OF_MONTH));
    return builder.toString();
  }

  public static ToolUtil$OneKeyInfo getOneKeyRegisterDataNew(Context context)
  {
    String deviceId = PsDeviceInfo.getDeviceId(context);
    ToolUtil$OneKeyInfo info = new ToolUtil$OneKeyInfo();
    // Without a device ID no request is made, and the caller gets an info holding only this error
    // code.
    if (deviceId == null)
    {
      info.setErrorMessage("USS-0201");
      return info;
    }
    String userServer = PsServerInfo.queryServerUrl(context, "uss");
    Log.d("ToolUtil", "getOneKeyRegisterDataNew : userServer == " + userServer);
    String url = userServer + "accounts/1.4/user/new/sms";
    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    // nextInt(999999) yields 0 to 999998; values under 100000 get 100000 added, so 42 becomes
    // 100042 and the password always has six digits.
    int number = new SecureRandom().nextInt(999999);
    // Six-digit numeric password
    String password;
    if (number < 100000)
      password = "" + (number + 100000);
    else
      password = "" + number;
    String postData = "password=" + password + "&source=" + getSource(context) + "&deviceidtype=" + PsDeviceInfo.getDeviceidType(context) + "&deviceid=" + deviceId + "&devicecategory=" + PsDeviceInfo.getDeviceCategory(context) + "&devicevendor=" + PsDeviceInfo.getDeviceVendor(context) + "&devicefamily=" + PsDeviceInfo.getDeviceFamily(context) + "&devicemodel=" + PsDeviceInfo.getDeviceModel(context) + "&lang=" + PsDeviceInfo.getLanguage(context) + "&type=1";
    // Slot 0's IMSI is preferred and slot 1's is used when slot 0 gives nothing; an empty value
    // becomes null, so no imsi parameter is added.
    String imsi = getIMSI(context, 0);
    String imsi2 = getIMSI(context, 1);
    if ((imsi == null) || (imsi.equals("")))
    {
      if ((imsi2 != null) && (!imsi2.equals("")))
        imsi = imsi2;
      else
        imsi = null;
    }
    if (imsi != null)
      postData = postData + "&imsi=" + imsi;
    // Each operator string goes through getSimString, which may pick one of several
    // comma-separated codes or fall back to the first five IMSI characters.
    String simOperator = getSimString(imsi, telephonyManager.getSimOperator());
    Log.d("ToolUtil", "simOperator  ======= " + simOperator);
    if ((simOperator != null) && (!simOperator.trim().equals("")))
      postData = postData + "&so=" + simOperator;
    String networkOperator = getSimString(imsi, telephonyManager.getNetworkOperator());
    Log.d("ToolUtil", "networkOperator  ======= " + networkOperator);
    if ((networkOperator != null) && (!networkOperator.trim().equals("")))
      postData = postData + "&no=" + networkOperator;
    // The generated password is masked before the post body is logged.
    Log.d("ToolUtil", "postData === " + postData.replace("password=" + password, "password=******"));
    PsPushHttpReturn response = mRequest.executeHttpPost(context, url, postData, "application/x-www-form-urlencoded");
    if (response.getCode() == 200)
    {
      // parseOneKeyRegisterData returns the static oneKeyInfo, so the password set here is also
      // seen by later calls; a null result goes back to the caller unchanged.
      info = parseOneKeyRegisterData(response.getReader());
      if (info != null)
        info.setPassword(password);
    }
    else
    {
      String fault = PsXmlDataToolkit.parseFault(context, response.getReader());
      // A server fault is kept only when it starts with USS, in any letter case; otherwise the
      // code is built from the HTTP status, so 404 gives "USS-0404".
      if (fault == null)
        info.setErrorMessage("USS-0" + String.valueOf(response.getCode()));
      else if (fault.substring(0, 3).equalsIgnoreCase("USS"))
        info.setErrorMessage(fault);
      else
        info.setErrorMessage("USS-0" + String.valueOf(response.getCode()));
    }
    return info;
  }

  /**
   * Returns "username:password:status:flag" from a 200 reply, "USS-0200" when that reply has no
   * status, or a USS error code otherwise.
   */
  public static String getOneKeyRegisterResultNew(Context context, String arg)
  {
    String userServer = PsServerInfo.queryServerUrl(context, "uss");
    String url = userServer + "accounts/1.4/user/q/sms";
    String postData = "k=" + oneKeyInfo.getQueryMessage() + "&type=1";
    PsPushHttpReturn response = mRequest.executeHttpPost(context, url, postData, "application/x-www-form-urlencoded");
    if (response.getCode() == 200)
    {
      String result = parseOneKeyRegisterResult(response.getReader());
      if (result == null)
        result = "USS-0200";
      return result;
    }
    // Same fault handling as in getOneKeyRegisterDataNew: a USS fault is passed through, anything
    // else becomes "USS-0" plus the status.
    String fault = PsXmlDataToolkit.parseFault(context, response.getReader());
    if (fault == null)
    {
      fault = "USS-0" + String.valueOf(response.getCode());
      return fault;
    }
    if (fault.substring(0, 3).equalsIgnoreCase("USS"))
      return fault;
    return "USS-0" + String.valueOf(response.getCode());
  }

  /**
   * Builds ten characters: an even random digit 0 to 9 is appended as itself, and an odd one is
   * replaced by a random letter, lower case when digit % 3 == 1 (1 or 7) and upper case for 3, 5
   * and 9.
   */
  private static String getRandomPassword()
  {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < 10; i++)
    {
      int digit = (int)(10.0D * Math.random());
      char c = digit % 3 == 1 ? (char)(int)(97.0D + 26.0D * Math.random()) : (char)(int)(65.0D + 26.0D * Math.random());
      if (digit % 2 == 0)
        buffer.append(digit);
      else
        buffer.append(c);
    }
    return buffer.toString();
  }

  /**
   * A single value is returned as is; for a comma-separated list only the first two parts are
   * checked and the first containing "46" wins, otherwise null. For null or blank input the first
   * five IMSI characters are used when the IMSI is longer than five. Example: "31026,46000" gives
   * "46000".
   */
  private static String getSimString(String imsi, String sim)
  {
    String result = null;
    Log.d("ToolUtil", "getSimString  sim  ======= " + sim);
    if ((sim != null) && (sim.trim().length() > 0))
    {
      if (!sim.contains(","))
        return sim;
      // Multiple operators: prefer the one containing "46"
      String[] parts = sim.split(",");
      // Parts is empty only when sim is all commas, such as ",", because split drops trailing
      // empty strings; then the IMSI fallback applies.
      if (parts.length > 0)
      {
        if (parts[0].contains("46"))
          return parts[0];
        if ((parts.length > 1) && (parts[1].contains("46")))
          return parts[1];
      }
      else if ((imsi != null) && (imsi.length() > 5))
      {
        result = imsi.substring(0, 5);
      }
    }
    else if ((imsi != null) && (imsi.length() > 5))
    {
      result = imsi.substring(0, 5);
    }
    return result;
  }

  public static String getSource(Context context)
  {
    if (source == null)
      source = PsDeviceInfo.getSource(context);
    return source;
  }

  /**
   * Checks for the name on TelephonyManager, then calls the runtime class's public overload taking
   * one int; null when the method is absent or any step throws.
   */
  private static Object getTelephonyManagerInvoke(TelephonyManager telephonyManager, String methodName, int slot)
  {
    try
    {
      if (getMethodDeclaration(TelephonyManager.class, methodName))
      {
        Method method = telephonyManager.getClass().getMethod(methodName, new Class[] { Integer.TYPE });
        Object[] args = new Object[1];
        args[0] = Integer.valueOf(slot);
        return method.invoke(telephonyManager, args);
      }
    }
    catch (Exception e)
    {
    }
    return null;
  }

  /**
   * Event 1 is END_DOCUMENT and 2 is START_TAG. Each lang start tag stores the latest country as
   * key and the latest id as value, so id and country must come before lang in each entry; a parse
   * error returns the entries gathered so far.
   */
  private static Map parseGetCountryResult(Reader reader)
  {
    String id = null;
    String country = null;
    HashMap map = new HashMap();
    try
    {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XmlPullParser parser = factory.newPullParser();
      parser.setInput(reader);
      int eventType = parser.getEventType();
      while (true)
      {
        if (eventType == 1)
          return map;
        String name = parser.getName();
        if (eventType == 2)
          if (name.equalsIgnoreCase("id"))
            id = parser.nextText();
          else if (name.equalsIgnoreCase("country"))
            country = parser.nextText();
          else if (name.equalsIgnoreCase("lang"))
            map.put(country, id);
        eventType = parser.next();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return map;
  }

  private static Map parseGetPidAliasResult(Reader reader)
  {
    HashMap map = new HashMap();
    try
    {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XmlPullParser parser = factory.newPullParser();
      parser.setInput(reader);
      int eventType = parser.getEventType();
      while (true)
      {
        if (eventType == 1)
          return map;
        String name = parser.getName();
        // Expects pid and pidalias to be the events straight after onepid, each reached by one
        // next(); a differing name leaves that value null, and any exception stops parsing with
        // the entries already mapped.
        if ((eventType == 2) && (name.equalsIgnoreCase("onepid")))
        {
          parser.next();
          String pid = parser.getName().equalsIgnoreCase("pid") ? parser.nextText() : null;
          parser.next();
          String pidAlias = parser.getName().equalsIgnoreCase("pidalias") ? parser.nextText() : null;
          map.put(pid, pidAlias);
        }
        eventType = parser.next();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return map;
  }

  /**
   * Collects every from and to value in order and the last k, ttl and body seen. oneKeyInfo is
   * replaced only on reaching the document end; if parsing throws, the previous oneKeyInfo,
   * possibly null, is returned.
   */
  private static ToolUtil$OneKeyInfo parseOneKeyRegisterData(Reader reader)
  {
    ArrayList fromList = new ArrayList();
    ArrayList sendList = new ArrayList();
    String body = null;
    String ttl = null;
    String queryKey = null;
    try
    {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XmlPullParser parser = factory.newPullParser();
      parser.setInput(reader);
      int eventType = parser.getEventType();
      while (true)
      {
        if (eventType == 1)
        {
          oneKeyInfo = new ToolUtil$OneKeyInfo();
          oneKeyInfo.setQueryMessage(queryKey);
          oneKeyInfo.setInvalidTime(ttl);
          oneKeyInfo.setNumberFromList(fromList);
          oneKeyInfo.setNumberSendList(sendList);
          oneKeyInfo.setSendBody(body);
          return oneKeyInfo;
        }
        String name = parser.getName();
        if (eventType == 2)
          if (name.equalsIgnoreCase("k"))
            queryKey = parser.nextText();
          else if (name.equalsIgnoreCase("ttl"))
            ttl = parser.nextText();
          else if (name.equalsIgnoreCase("from"))
            fromList.add(parser.nextText());
          else if (name.equalsIgnoreCase("to"))
            sendList.add(parser.nextText());
          else if (name.equalsIgnoreCase("body"))
            body = parser.nextText();
        eventType = parser.next();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return oneKeyInfo;
  }

  /**
   * Returns null unless a non-empty status was read; other missing fields print as "null", so a
   * reply with no flag yields "a:b:c:null".
   */
  private static String parseOneKeyRegisterResult(Reader reader)
  {
    String flag = null;
    String password = null;
    String userName = null;
    String status = null;
    try
    {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XmlPullParser parser = factory.newPullParser();
      parser.setInput(reader);
      int eventType = parser.getEventType();
      while (eventType != 1)
      {
        String name = parser.getName();
        if (eventType == 2)
        {
          if (name.equalsIgnoreCase("username"))
            userName = parser.nextText();
          else if (name.equalsIgnoreCase("password"))
            password = parser.nextText();
          else if (name.equalsIgnoreCase("status"))
            status = parser.nextText();
          else if (name.equalsIgnoreCase("flag"))
            flag = parser.nextText();
        }
        eventType = parser.next();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    if ((status != null) && (!status.equals("")))
      return userName + ":" + password + ":" + status + ":" + flag;
    return null;
  }

  /**
   * Does nothing for null info. Sends the body to the first number in the send list through
   * MSimSmsManager, passing 1 as the final int argument; a missing class, an empty list or any
   * failure is caught and printed.
   */
  public static void sendMSimSms(Context context, ToolUtil$OneKeyInfo info)
  {
    Log.d("ToolUtil", "HHHHHHH sendSms");
    if (info != null)
    {
      try
      {
        // Multi-SIM SMS manager is only reachable through reflection
        Class managerClass = Class.forName("android.telephony.MSimSmsManager");
        // getDefault is static, so invoke ignores the class object passed as target.
        Object manager = managerClass.getMethod("getDefault", new Class[0]).invoke(managerClass, new Object[0]);
        Method method = managerClass.getMethod("sendTextMessage", new Class[] { String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, Integer.TYPE });
        PendingIntent sentIntent = PendingIntent.getBroadcast(context, 1, new Intent("SMS_SEND_ACTIOIN"), 0);
        Object[] args = new Object[6];
        args[0] = info.getNumberSendList().get(0);
        args[1] = null;
        args[2] = info.getSendBody();
        args[3] = sentIntent;
        args[4] = null;
        args[5] = Integer.valueOf(1);
        method.invoke(manager, args);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Sends only to the first number; a null or empty list sends nothing, and send errors are
   * dropped without logging.
   */
  public static void sendMessage(Context context, String body, ArrayList numbers)
  {
    SmsManager smsManager = SmsManager.getDefault();
    PendingIntent sentIntent = PendingIntent.getBroadcast(context, 1, new Intent("SMS_SEND_ACTIOIN"), 0);
    if ((numbers != null) && (numbers.size() > 0))
      try
      {
        smsManager.sendTextMessage((String)numbers.get(0), null, body, sentIntent, null);
      }
      catch (Exception e)
      {
      }
  }

  /**
   * Replaces the cached value even after getSource has already filled it.
   */
  public static void setSource(String source)
  {
    ToolUtil.source = source;
  }
}
