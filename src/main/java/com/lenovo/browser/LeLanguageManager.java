/*
 * Reads a language code from a string resource and compares it with fixed codes. A null context
 * yields "CN", so isTaiwan and isEnglish both return false in that case.
 */
package com.lenovo.browser;

import android.content.Context;

public class LeLanguageManager
{
  private LeLanguageManager()
  {
  }

  public static String getLanguage(Context context)
  {
    String language;
    if (context == null)
      language = "CN";
    else
      language = context.getResources().getString(2131165545);
    return language;
  }

  public static boolean isTaiwan(Context context)
  {
    return getLanguage(context).equals("CN_TW");
  }

  public static boolean isEnglish(Context context)
  {
    return getLanguage(context).equals("EN");
  }
}
