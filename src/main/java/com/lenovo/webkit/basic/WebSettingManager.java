/*
 * Keeps the web engine's user settings in one process-wide instance. The constructor reads each
 * setting once from a private SharedPreferences file into fields, and the getters return those
 * cached fields. Most setters update the field, save it at once with commit(), and pass the new
 * value to an ISetting delegate. ModuleJudger decides at construction whether that delegate comes
 * from the Android or the mercury AWebSettings. releaseModule releases the delegate and drops the
 * instance, so the next getInstance builds a new one and reads the preferences again.
 */
package com.lenovo.webkit.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.lenovo.webkit.implementation.android.AWebSettings;
import com.lenovo.webkit.utils.WVLog;
import com.melsaro.webkit.WebView;

import java.lang.reflect.Method;

/**
 * Implements IModuleLife, so the module host calls initModule and releaseModule and passes
 * activity lifecycle events, which go to the delegate.
 */
public class WebSettingManager extends BasicModule implements IModuleLife {

  /**
   * Name of the SharedPreferences file that holds every key below; the constructor opens it with
   * MODE_PRIVATE.
   */
  private static final String SETTING_SHAREPREFERENCE_NAME = "LEWEBSETTINGS";
  private static final boolean VALUE_TEXT_AUTO_SIZING_BOOLEAN_DEFAULT = false;

  public static final boolean ACCEPT_COOKIE_BOOLEAN_DEFAULT = true;
  public static final String ACCEPT_COOKIE_BOOLEAN = "accept_cookie";

  public static final boolean LOAD_IMG_KEY_BOOLEAN_DEFAULT = true;
  public static final String LOAD_IMG_KEY_BOOLEAN = "webkit_load_image";

  /**
   * Text size is saved as an int. setTextSize treats 100 as a special value when it decides on
   * auto sizing.
   */
  public static final String TEXT_SIZE_INT = "webkit_text_size2";

  public static final int VALUE_TEXTSIZE_NORMAL_DEFAULT = 50;

  public static final String PRIVATE_BROWSING_BOOLEAN = "webkit_private_browsing";
  public static final boolean PRIVATE_BROWSING_BOOLEAN_DEFAULT = false;

  public static final String UA_INT = "UserAgent_INT";
  public static final int UA_INT_DEFAULT = 0;

  public static final String ENABLE_JAVASCRIPT_BOOLEAN = "enable_javascript";
  public static final boolean ENABLE_JAVASCRIPT_BOOLEAN_DEFAULT = true;

  public static final String ENABLE_SPDY_BOOLEAN = "enable_spdy";
  public static final boolean ENABLE_SPDY_BOOLEAN_DEFAULT = false;

  public static final String ENABLE_NIGHT_THEME_BOOLEAN = "enable_nighttheme";
  public static final boolean ENABLE_NIGHT_THEME_BOOLEAN_DEFAULT = false;

  public static final String SHOULD_LOAD_IMG_KEY_BOOLEAN = "webkit_smart_no_image";
  public static final boolean SHOULD_LOAD_IMG_KEY_BOOLEAN_DEFAULT = true;

  public static final String LOAD_SMART_NO_IMG_KEY_BOOLEAN = "webkit_smart_no_image";
  public static final boolean LOAD_SMART_NO_IMG_KEY_BOOLEAN_DEFAULT = false;

  public static final String ENABLE_SINGLE_PROCESS_BOOLEAN = "enable_single_process";
  public static final boolean ENABLE_SINGLE_PROCESS_BOOLEAN_DEFAULT = false;

  public static final String TEXT_AUTO_SIZING_BOOLEAN = "webkit_text_auto_sizing";

  public static final String ENABLE_CREATE_WINDOW_BY_PAGE_BOOLEAN = "enable_create_window_by_page";
  public static final boolean ENABLE_CREATE_WINDOW_BY_PAGE_BOOLEAN_DEFAULT = false;

  public static final String ENABLE_MAGNIFY_WEB_TEXTSIZE_ON_PC = "enable_magnify_web_textsize_on_pc";
  public static final boolean ENABLE_MAGNIFY_WEB_TEXTSIZE_ON_PC_DEFAULT = true;

  public static final String ENABLE__REMOTE_DEBUG_BOOLEAN = "enable_remote_debug";
  public static final boolean ENABLE__REMOTE_DEBUG_BOOLEAN_DEFAULT = false;

  private static final int VALUE_TEXTSIZE_NORMAL = 50;

  /**
   * Singleton built lazily by getInstance; createInstance replaces it without calling initModule.
   */
  private static WebSettingManager sInstance;

  /**
   * Static flag that initModule sets and releaseModule clears; it is written through this but
   * belongs to the class.
   */
  private static boolean inited = false;

  private SharedPreferences mSp;
  /**
   * One editor, created in the constructor, is reused by every setter; each write ends with a
   * synchronous commit().
   */
  private SharedPreferences.Editor mSpEditor;

  private Context mAppContext;
  private UserAgents mUserAgent;

  private boolean isLoadImage;
  private boolean shouldLoadImage;
  /**
   * Held only in memory: it is never saved and starts at 0 in each new instance.
   */
  private int mTopControlHeight;

  private int mTextSize;
  private boolean isAcceptCookie;
  private boolean isEnableJavaScript;
  private boolean isPrivateBrowsingEnable;
  private boolean isNightTheme;
  private boolean isEnableSpdy;
  private boolean isSmartNoImage;
  private boolean isEnableSingleProcess;
  private boolean isTextAutoSizing;
  private boolean isEnableCreateNewWindowByPage;
  /**
   * While this listener is set, getNightTheme asks it and ignores isNightTheme.
   */
  private WebSettingListener mListener;
  private boolean isEnableRemoteDebug;

  public enum UserAgents {
    Android,
    IPad,
    IPhone,
    Desktop,
    Phone
  }

  public interface WebSettingListener {

    public boolean getNightTheme();
  }

  /**
   * Table that links the integer saved under UA_INT to a UserAgents value and its UA string. Index
   * 0 (Android) matches UA_INT_DEFAULT, so with nothing saved the Android agent is selected. The
   * Android and Phone strings come from UserAgentItem constants.
   */
  private static UserAgentItem[] sUaList = new UserAgentItem[] {
      new UserAgentItem(0, UserAgents.Android, UserAgentItem.Android_UA),
      new UserAgentItem(1, UserAgents.IPad,
          "Mozilla/5.0 (iPad; CPU OS 11_0 like Mac OS X) AppleWebKit/604.1.34 (KHTML, like Gecko) Version/11.0 Mobile/15A5341f Safari/604.1"),
      new UserAgentItem(2, UserAgents.IPhone,
          "Mozilla/5.0 (iPhone; CPU iPhone OS 11_0 like Mac OS X) AppleWebKit/604.1.38 (KHTML, like Gecko) Version/11.0 Mobile/15A372 Safari/604.1"),
      new UserAgentItem(3, UserAgents.Desktop,
          "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.132 Safari/537.36"),
      new UserAgentItem(4, UserAgents.Phone, UserAgentItem.PHONE_UA)
  };

  /**
   * Builds the instance from the static sContext on first use, so that context must be set before
   * this is called; initModule then marks the module as started. If no delegate can be built, the
   * constructor throws and sInstance keeps the value createInstance assigned.
   */
  public static WebSettingManager getInstance() {
    if (sInstance == null) {
      sInstance = WebSettingManager.createInstance(sContext);
      sInstance.initModule();
    }
    return sInstance;
  }

  /**
   * Assigns sInstance before returning it, so later getInstance calls return this object.
   */
  public static WebSettingManager createInstance(Context context) {
    sInstance = new WebSettingManager(context);
    return sInstance;
  }

  public static boolean getAcceptCookieDefaultBool() {
    return ACCEPT_COOKIE_BOOLEAN_DEFAULT;
  }

  private ISetting mSettingDelegate;

  /**
   * Keeps the application context, not the caller's, so the instance does not hold an activity.
   * Settings are read before the delegate is built, and the saved values are not pushed to the
   * delegate here.
   */
  private WebSettingManager(Context context) {
    mAppContext = context.getApplicationContext();
    mSp = mAppContext.getSharedPreferences(SETTING_SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
    mSpEditor = mSp.edit();
    loadSetting();

    mSettingDelegate = getISetting();
  }

  /**
   * Loads the mercury settings class by name, calls its static getInstance(Context), then calls
   * getSetting() on the returned object. Any Exception or Error is logged and turns into a null
   * result, as does a null instance.
   */
  private ISetting reflectGetMercurySetting(Context context) {
    ISetting mercurySetting = null;
    try {
      Class<?> settingsClass =
          Class.forName("com.lenovo.webkit.implementation.mercury.AWebSettings");
      // get the instance first
      Method getAwebSettingInstance = null;

      getAwebSettingInstance =
          settingsClass.getDeclaredMethod("getInstance", new Class[] { Context.class });

      getAwebSettingInstance.setAccessible(true);
      Object awebSettingsInstance = getAwebSettingInstance.invoke(null, new Object[] { context });

      if (awebSettingsInstance == null) {
        return null;
      }

      Method getSettingMethod = null;
      getSettingMethod = settingsClass.getDeclaredMethod("getSetting", new Class[] {});

      getAwebSettingInstance.setAccessible(true);
      mercurySetting = (ISetting) getSettingMethod.invoke(awebSettingsInstance, new Object[] {});

    } catch (Exception e) {
      WVLog.e("reflect reflectGetMercurySetting exception: " + e.toString());
    } catch (Error e) {
      WVLog.e("reflect reflectGetMercurySetting error: " + e.toString());
    }

    return mercurySetting;
  }

  /**
   * Android is checked first; mercury is used only when useAndroid() is false. If neither gives a
   * setting, the RuntimeException stops construction of the manager.
   */
  private ISetting getISetting() {
    ISetting setting = null;
    if (ModuleJudger.getInstance().useAndroid()) {
      setting = AWebSettings.getInstance(mAppContext).getSetting();
    } else if (ModuleJudger.getInstance().useMercury()) {
      setting = com.lenovo.webkit.implementation.mercury.AWebSettings.getInstance(mAppContext)
          .getSetting();
    }
    if (setting == null) {
      throw new RuntimeException("build setting delegate is null");
    }
    return setting;
  }

  /**
   * Gives the default for the single-process flag when nothing is saved. Every branch returns
   * false. A screen taller than 2500 pixels only adds a log line: for example, 1440x3200 logs and
   * returns false, and 1080x2400 returns false with no log.
   */
  private boolean getDefaultSingleProcessBoolean() {
    if (mAppContext != null) {
      DisplayMetrics metrics = mAppContext.getResources().getDisplayMetrics();

      int w_screen = metrics.widthPixels;
      int h_screen = metrics.heightPixels;
      WVLog.d("w_screen:" + w_screen + ", h_screen: " + h_screen);

      if (h_screen > 2500) {
        WVLog.e("screen resolution too big, use multi process");
        return ENABLE_SINGLE_PROCESS_BOOLEAN_DEFAULT;
      } else {
        return ENABLE_SINGLE_PROCESS_BOOLEAN_DEFAULT;
      }
    } else {
      // context is not ready, use default value
      return ENABLE_SINGLE_PROCESS_BOOLEAN_DEFAULT;
    }
  }

  /**
   * Each key falls back to its default when absent. The single-process default is computed from
   * the screen, which is why this needs mAppContext.
   */
  private void loadSetting() {
    isLoadImage = mSp.getBoolean(LOAD_IMG_KEY_BOOLEAN, LOAD_IMG_KEY_BOOLEAN_DEFAULT);
    mTextSize = mSp.getInt(TEXT_SIZE_INT, VALUE_TEXTSIZE_NORMAL_DEFAULT);
    isPrivateBrowsingEnable = mSp.getBoolean(PRIVATE_BROWSING_BOOLEAN, PRIVATE_BROWSING_BOOLEAN_DEFAULT);
    // The saved integer goes through the sUaList table to become the enum; saving applies the
    // reverse mapping with getSpKey.
    mUserAgent = UserAgentItem.getEnum(sUaList, mSp.getInt(UA_INT, UA_INT_DEFAULT));
    isEnableJavaScript = mSp.getBoolean(ENABLE_JAVASCRIPT_BOOLEAN, ENABLE_JAVASCRIPT_BOOLEAN_DEFAULT);
    isEnableSpdy = mSp.getBoolean(ENABLE_SPDY_BOOLEAN, ENABLE_SPDY_BOOLEAN_DEFAULT);
    isNightTheme = mSp.getBoolean(ENABLE_NIGHT_THEME_BOOLEAN, ENABLE_NIGHT_THEME_BOOLEAN_DEFAULT);
    isAcceptCookie = mSp.getBoolean(ACCEPT_COOKIE_BOOLEAN, ACCEPT_COOKIE_BOOLEAN_DEFAULT);
    isSmartNoImage = mSp.getBoolean(LOAD_SMART_NO_IMG_KEY_BOOLEAN, LOAD_SMART_NO_IMG_KEY_BOOLEAN_DEFAULT);
    shouldLoadImage = mSp.getBoolean(SHOULD_LOAD_IMG_KEY_BOOLEAN, SHOULD_LOAD_IMG_KEY_BOOLEAN_DEFAULT);
    isEnableSingleProcess = mSp.getBoolean(ENABLE_SINGLE_PROCESS_BOOLEAN, getDefaultSingleProcessBoolean());
    isTextAutoSizing = mSp.getBoolean(TEXT_AUTO_SIZING_BOOLEAN, VALUE_TEXT_AUTO_SIZING_BOOLEAN_DEFAULT);
    isEnableCreateNewWindowByPage = mSp.getBoolean(ENABLE_CREATE_WINDOW_BY_PAGE_BOOLEAN, ENABLE_CREATE_WINDOW_BY_PAGE_BOOLEAN_DEFAULT);
    isEnableRemoteDebug = mSp.getBoolean(ENABLE__REMOTE_DEBUG_BOOLEAN, ENABLE__REMOTE_DEBUG_BOOLEAN_DEFAULT);
  }

  @Override
  public IModuleLife initModule() {
    this.inited = true;
    return this;
  }

  @Override
  public void releaseModule() {
    if (sInstance == null) {
      return;
    }
    getInstance().mSettingDelegate.release();
    this.sInstance = null;
    this.inited = false;
  }

  /**
   * Returns early when the mode is unchanged, which skips both the preference write and the
   * delegate call.
   */
  public void setImageMode(boolean mode, boolean apply) {
    WVLog.d(mode + " before: " + isLoadImage);
    if (mode == isLoadImage) {
      WVLog.d("same mode return");
      return;
    }
    isLoadImage = mode;
    mSpEditor.putBoolean(LOAD_IMG_KEY_BOOLEAN, mode).commit();
    mSettingDelegate.setLoadsImagesAutomatically(isLoadImage);
  }

  /**
   * Only saves and caches the flag; it does not check for a repeated value and does not tell the
   * delegate.
   */
  public void setSmartNoImageMode(boolean mode, boolean postPone, boolean needLoadImage) {
    WVLog.d(mode + " before: " + isSmartNoImage);
    isSmartNoImage = mode;
    mSpEditor.putBoolean(LOAD_SMART_NO_IMG_KEY_BOOLEAN, mode).commit();
  }

  /**
   * Turning this on also forces image loading on through setImageMode, which does nothing if
   * images are already enabled. Turning it off leaves isLoadImage as it is.
   */
  public void setShouldLoadImageMode(boolean mode) {
    WVLog.d(mode + " before: " + shouldLoadImage);
    this.shouldLoadImage = mode;
    mSpEditor.putBoolean(SHOULD_LOAD_IMG_KEY_BOOLEAN, mode).commit();
    if (mode) {
      setImageMode(true, true);
    }
  }

  public boolean getIsLoadImage() {
    return isLoadImage;
  }

  public boolean getIsSmartNoImage() {
    return isSmartNoImage;
  }

  public boolean getShouldLoadImage() {
    return shouldLoadImage;
  }

  public int getTopControlHeight() {
    return mTopControlHeight;
  }

  /**
   * Changes only the in-memory value; nothing is saved or sent to the delegate.
   */
  public void setTopControlHeight(int mTopControlHeight) {
    this.mTopControlHeight = mTopControlHeight;
  }

  /**
   * Saves and applies the size, then sets auto sizing on the delegate without saving it (post is
   * false). Any size other than 100 switches auto sizing off. At 100 the saved choice comes back:
   * after 120 the delegate has it off while isTextAutoSizing keeps true, and setting 100 sends
   * true again.
   */
  public void setTextSize(int mode, boolean post) {
    WVLog.d("set size: " + mode);
    mTextSize = mode;
    mSpEditor.putInt(TEXT_SIZE_INT, mode).commit();
    mSettingDelegate.setTextSize(mTextSize);
    if (mode != 100) {
      setEnableTextAutoSizing(false, false, true);
    } else {
      setEnableTextAutoSizing(getTextAutoSizing(), false, true);
    }

  }

  public int getTextSize() {
    return mTextSize;
  }

  public boolean getEnableSingleProcess() {
    return isEnableSingleProcess;
  }

  /**
   * Only saves and caches the flag; no delegate is told, so it matters only to code that reads
   * getEnableSingleProcess.
   */
  public void enableSingleProcess(boolean enable, boolean postPone) {
    WVLog.d("set enable: " + enable);
    isEnableSingleProcess = enable;
    mSpEditor.putBoolean(ENABLE_SINGLE_PROCESS_BOOLEAN, enable).commit();
  }

  /**
   * Goes through getInstance, so after releaseModule this builds a new manager and delegate before
   * forwarding.
   */
  public void setUserInfo(String client) {
    if (getInstance() != null) {
      getInstance().mSettingDelegate.setUserInfo(client);
    }
  }

  public void setEnableCreateNewWindowByPage(boolean enable, boolean postPone) {
    WVLog.d("set enable: " + enable);
    isEnableCreateNewWindowByPage = enable;
    mSpEditor.putBoolean(ENABLE_CREATE_WINDOW_BY_PAGE_BOOLEAN, enable).commit();
    mSettingDelegate.setEnableCreateNewWindowByPage(enable);
  }

  /**
   * post decides whether the choice is cached and saved. The delegate always gets the value, which
   * lets setTextSize turn auto sizing off for now without losing the saved choice.
   */
  public void setEnableTextAutoSizing(boolean enable, boolean post, boolean persist) {
    WVLog.d("setEnableTextAutoSizing" + enable);
    if (post) {
      isTextAutoSizing = enable;
      mSpEditor.putBoolean(TEXT_AUTO_SIZING_BOOLEAN, enable).commit();
    }
    mSettingDelegate.setEnableTextAutoSizing(enable);
  }

  public boolean getEnableSpdy() {
    return isEnableSpdy;
  }

  public void enableSpdy(boolean enable, boolean postPone) {
    WVLog.d("set enable: " + enable);
    isEnableSpdy = enable;
    mSpEditor.putBoolean(ENABLE_SPDY_BOOLEAN, enable).commit();
    mSettingDelegate.enableSpdy(isEnableSpdy);
  }

  public boolean getTextAutoSizing() {
    return isTextAutoSizing;
  }

  public boolean isEnableCreateWindowByPage() {
    return isEnableCreateNewWindowByPage;
  }

  public boolean getPrivateBrowsingEnable() {
    return isPrivateBrowsingEnable;
  }

  /**
   * An unchanged value returns before any write or delegate call.
   */
  public void setPrivateBrowsingEnable(boolean enable, boolean postPone) {
    WVLog.d("setPrivateBrowsingEnable " + enable);
    if (enable == isPrivateBrowsingEnable) {
      WVLog.d("same privatebrowser " + isPrivateBrowsingEnable);
      return;
    }
    isPrivateBrowsingEnable = enable;
    mSpEditor.putBoolean(PRIVATE_BROWSING_BOOLEAN, isPrivateBrowsingEnable).commit();
    mSettingDelegate.enablePrivateBrowsing(enable);

    if (!enable) {
      ModuleJudger.getInstance().useAndroid();
    }
  }

  public boolean getAcceptCookie() {
    return isAcceptCookie;
  }

  /**
   * Cookie acceptance goes to CookieMananagerFactory with the caller's context, not to the
   * settings delegate.
   */
  public void setAcceptCookie(Context context, boolean is) {
    WVLog.d("accept: " + is);
    isAcceptCookie = is;
    mSpEditor.putBoolean(ACCEPT_COOKIE_BOOLEAN, isAcceptCookie).commit();
    CookieMananagerFactory.setAcceptCookie(context, isAcceptCookie);
  }

  public void clearCache() {
    if (getInstance() != null) {
      getInstance().mSettingDelegate.clearCache();
    }
  }

  /**
   * clear the passwords
   */

  public void clearPasswords() {
    if (getInstance() != null) {
      getInstance().mSettingDelegate.cleanPassword();
    }
  }

  /**
   * Returns the enum name of the current choice, such as "Desktop", not the user-agent string.
   */
  public String getDefaultUA() {
    return mUserAgent.name();
  }

  public UserAgents getUA() {
    return mUserAgent;
  }

  /**
   * Resolves the string for the current choice; the url is handed to UserAgentItem.getValue along
   * with the context.
   */
  public String getUAString(String url) {
    return UserAgentItem.getValue(sUaList, mUserAgent, mAppContext, url);
  }

  /**
   * Calls ua.toString() first, so a null ua throws. For a new choice it saves the table key
   * (Desktop becomes 3) and sends the delegate the string resolved with a null url.
   */
  public void setUA(UserAgents ua, boolean postPone) {
    WVLog.d("setUA " + ua.toString());
    if (mUserAgent == ua) {
      WVLog.d("same setUA " + mUserAgent);
      return;
    }
    mUserAgent = ua;
    mSpEditor.putInt(UA_INT, UserAgentItem.getSpKey(sUaList, mUserAgent)).commit();
    mSettingDelegate.setUserAgentString(UserAgentItem.getValue(sUaList, mUserAgent, mAppContext, null));
  }

  public String getAndroidUA() {
    return UserAgentItem.getValue(sUaList, UserAgents.Android, mAppContext, null);
  }

  public String getAndroidUA(String url) {
    return UserAgentItem.getValue(sUaList, UserAgents.Android, mAppContext, url);
  }

  public String getDesktopUA() {
    return UserAgentItem.getValue(sUaList, UserAgents.Desktop, mAppContext, null);
  }

  public boolean getEnableJavaScriptDefaultboolean() {
    return ENABLE_JAVASCRIPT_BOOLEAN_DEFAULT;
  }

  public boolean getEnableJavaScript() {
    return isEnableJavaScript;
  }

  /**
   * Same pattern as private browsing: an unchanged value skips the write and the delegate call.
   */
  public void setEnableJavaScript(boolean enable, boolean postPone) {
    WVLog.d("setEnableJavaScript " + enable);
    if (enable == isEnableJavaScript) {
      WVLog.d("same privatebrowser " + isEnableJavaScript);
      return;
    }
    isEnableJavaScript = enable;
    mSpEditor.putBoolean(ENABLE_JAVASCRIPT_BOOLEAN, isEnableJavaScript).commit();
    mSettingDelegate.setJavaScriptEnabled(enable);
  }

  public void setWebSettingListener(WebSettingListener listener) {
    mListener = listener;
  }

  /**
   * The listener, when present, takes priority; enableNightTheme still saves its value, but this
   * getter ignores that value while a listener is set.
   */
  public boolean getNightTheme() {
    if (mListener != null) {
      return mListener.getNightTheme();
    } else {
      return isNightTheme;
    }
  }

  /**
   * Cached colour override state, never saved; it starts disabled with both colours 0 in each new
   * instance.
   */
  private int mOverrideBgColor = 0;
  private int mOverrideBorderColor = 0;
  private boolean mEnableOverrideColor = false;

  /**
   * Caches all three values for the getters below, then forwards them to the singleton's delegate.
   */
  public void setOverrideWebContentsColorsEnabled(boolean enable, int bgColor, int borderColor) {
    mOverrideBgColor = bgColor;
    mOverrideBorderColor = borderColor;
    mEnableOverrideColor = enable;
    if (getInstance() != null) {
      getInstance().mSettingDelegate.setOverrideWebContentsColorsEnabled(enable, bgColor,
          borderColor);
    }
  }

  public boolean isEnableOverrideColor() {
    return mEnableOverrideColor;
  }

  public int getOverrideBgColor() {
    return mOverrideBgColor;
  }

  public int getOverrideBorderColor() {
    return mOverrideBorderColor;
  }

  private void setEnableAutoHideTopControl(boolean enable) {
    WVLog.d("setEnableAutoHideTopControl " + enable);
    mSettingDelegate.setEnableAutoHideTopControl(enable);
  }

  /**
   * Not cached; the colour goes straight to the singleton's delegate.
   */
  public void setRenderTargetBackgroundColor(int color) {
    getInstance().mSettingDelegate.setRenderTargetBackgroundColor(color);
  }

  /**
   * Has no same-value check, so each call saves and forwards again.
   */
  public void enableNightTheme(boolean enable) {
    WVLog.d("set enable: " + enable);
    isNightTheme = enable;
    mSpEditor.putBoolean(ENABLE_NIGHT_THEME_BOOLEAN, isNightTheme).commit();
    mSettingDelegate.enableNightTheme(enable);
  }

  public void setRemoteDebugEnable(boolean enable) {
    WVLog.d("set enable: " + enable);
    isEnableRemoteDebug = enable;
    mSpEditor.putBoolean(ENABLE__REMOTE_DEBUG_BOOLEAN, isEnableRemoteDebug).commit();
    mSettingDelegate.enableRemoteDebug(enable);
  }

  public boolean isRemoteDebugEnabled() {
    return isEnableRemoteDebug;
  }

  /**
   * Changes only the given WebView's settings; mUserAgent and the saved choice stay the same.
   */
  public void setCurrentUA(WebView webView, UserAgents ua) {
    webView.getSettings().setUserAgentString(UserAgentItem.getValue(sUaList, ua, mAppContext, null));
  }

  /**
   * Each lifecycle callback forwards to the singleton's delegate. Because getInstance rebuilds a
   * released instance, a callback after releaseModule creates a new manager.
   */
  @Override
  public void onActivityStart() {
    if (getInstance() != null) {
      getInstance().mSettingDelegate.onActivityStart();
    }
  }

  @Override
  public void onActivityResume() {
    if (getInstance() != null) {
      getInstance().mSettingDelegate.onActivityResume();
    }
  }

  @Override
  public void onActivityPause() {
    if (getInstance() != null) {
      getInstance().mSettingDelegate.onActivityPause();
    }
  }

  @Override
  public void onActivityStop() {
    if (getInstance() != null) {
      getInstance().mSettingDelegate.onActivityStop();
    }
  }

}
