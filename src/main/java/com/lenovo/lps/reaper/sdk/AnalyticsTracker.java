package com.lenovo.lps.reaper.sdk;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.api.DeviceInfo;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.config2.ReaperConfig;
import com.lenovo.lps.reaper.sdk.device.AppStatsManager;
import com.lenovo.lps.reaper.sdk.util.DebugLogger;
import com.lenovo.lps.reaper.sdk.util.DetectType;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.Priority;

import java.util.Map;

/**
 * AnalyticsTracker provides a series of APIs to trigger tracking event<br>
 * <br>
 * AnalyticsTracker is singleton
 *
 */
public final class AnalyticsTracker {
	
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static AnalyticsTracker instance = new AnalyticsTracker();
	public static AnalyticsTracker getInstance() {
		return instance;
	}
	
	/**
	 * Turns null into the text "null" for debug logging, so log lines never hold a real null.
	 */
	private String printVal(String s) {
		if(s != null) return s;
		else return "null";
	}
	
	/**
	 * This method queries the number of events that are currently in the event queue and ready to be dispatched to the server
	 * @return the number of events that are currently in the event queue and ready to be dispatched to the server, or -1 on failure
	 */
	public int countEvent() {
		DebugLogger.debug("countEvent");
		// Stays -1 when the core call throws, telling the caller the count failed.
		int rst = -1;
		try {
			rst = TrackerCore.getInstance().getPendingEventCount();
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when countEvent.", e);
		}
		return rst;
	}
	
	public void forceFlush(boolean force) {
		try {
			TrackerCore.getInstance().flushEvents(force);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "force flush.", e);
		}
	}
	
	/**
	 * Disables all future event reporting until enableReport() is called.
	 *
	 * @see #enableReport()
	 */
	public void disableReport() {
		DebugLogger.debug("disableReport");
		// Not wrapped in try/catch, so an exception from the core reaches the caller.
		TrackerCore.getInstance().disable();
	}
	
	/**
	 * The dispatch() method attempts to dispatch all events in the event queue to the server.
	 */
	public void dispatch() {
		DebugLogger.debug("dispatch");
		try {
			// Passes false for a normal dispatch; dispatchNow passes true.
			TrackerCore.getInstance().setStatusReporting(false);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when dispatch.", e);
		}
	}
	
	/**
	 * The dispatchOtherAppData() method attempts to dispatch the data of other apps to the server.
	 */
	public void dispatchOtherAppData() {
		DebugLogger.debug("dispatchOtherAppData");
		try {
			// Passes false for other-app data; dispatchStandAloneAppData passes true for the same
			// call.
			TrackerCore.getInstance().uploadLogs(false);
		}catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when dispatch other app data.", e);
		}
	}
	
	/**
	 * The dispatchNow() method attempts to dispatch all events in the event queue to the server immediately.
	 */
	public void dispatchNow() {
		DebugLogger.debug("dispatchNow");
		try {
			TrackerCore.getInstance().setStatusReporting(true);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when dispatch.", e);
		}
	}
	
	/**
	 * The dispatchStandAloneAppData() method attempts to dispatch the data of stand alone apps to the server.
	 */
	public void dispatchStandAloneAppData() {
		DebugLogger.debug("dispatchStandAloneAppData");
		try {
			TrackerCore.getInstance().uploadLogs(true);
		}catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when dispatch stand alone app data.", e);
		}
	}
	
	/**
	 * Enables event reporting after being disabled.
	 */
	public void enableReport() {
		DebugLogger.debug("enableReport");
		// Not wrapped in try/catch, so an exception from the core reaches the caller.
		TrackerCore.getInstance().enable();
	}
	
	/**
	 * This method will return the latest device info.
	 * @return device info, or null on failure
	 */
	public DeviceInfo getDeviceInfo(Context ctx) {
		DebugLogger.debug("getDeviceInfo");
		// Stays null when the lookup throws.
		DeviceInfo rst = null;
		try {
			rst = SdkConfig.getInstance().buildDeviceInfo(ctx);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when get device info.", e);

		}

		return rst;
	}
	
	/**
	 * You can get the application token from this api
	 * @return the application token
	 */
	public String getApplicationToken() {
		// No try/catch here, unlike most methods in this class.
		return SdkConfig.getInstance().getChannel();
	}
	
	/**
	 * You can get the distribution channel from this api
	 * @return the latest channel id
	 */
	public String getChannel() {
		String channel = SdkConfig.getInstance().getAppName();
		DebugLogger.debug("getChannel: channel=" + channel);
		return channel;
	}
	
	/**
	 * Some SDK component may fetch configuration from server, this method tries to fetch it out.
	 * @param key which configure you want to fetch from server
	 * @return current configuration value
	 */
	public Object getOnlineConfiguration(String key) {
		DebugLogger.debug("getOnlineConfiguration key=" + printVal(key));
		Object rst = null;
		try {
			rst = TrackerCore.getInstance().getSetting(key);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when get online configuration.", e);
		}
		return rst;
	}
	
	/**
	 * You can get recent configuration update time at any time
	 * @return time when last configuration update was processed, or -1 on failure
	 */
	public long getOnlineConfigurationUpdateTimeInMills() {
		DebugLogger.debug("getOnlineConfigurationUpdateTimeInMills");
		// Stays -1 when the core call throws.
		long rst = -1;
		try {
			rst = TrackerCore.getInstance().getLastTime();
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when get online configuration update time.", e);
		}
		return rst;
	}
	
	/**
	 * Before you trigger any tracking event, you must initialize REAPER.
	 *
	 * @param ctx  the parameter ctx can be any Context object.
	 */
	public void initialize(Context ctx) {
		try {
			DebugLogger.debug("sdk initialize");
			// Both device id and platform are null on this path; initializeWithDeviceID passes
			// real values.
			TrackerCore.getInstance().initialize(ctx);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when initialize.", e);
		}
	}
	
	/**
	 * initialize(Context ctx)
	 * setAppToken(String appToken)
	 *
	 * @param appToken correspond to setAppToken
	 * @param appChannel not used
	 */
	public synchronized void initialize(Context ctx, String appToken, int appChannel) {
		
		// Order matters: the core is initialized before the token is set. The int channel is never
		// used.
		initialize(ctx);
		setAppToken(appToken);
	}
	
	/**
	 * initialize(Context ctx)
	 * setAppToken(String appToken)
	 * setAppChannel(String appChannel)
	 *
	 * @param appToken correspond to setAppToken
	 * @param appChannel correspond to setAppChannel
	 */
	public synchronized void initialize(Context ctx, String appToken, String appChannel) {
		
		// Initialize first, then set the token and the channel.
		initialize(ctx);
		setAppToken(appToken);
		setAppChannel(appChannel);
	}
	
	/**
	 * 初始化厂商deviceId
	 */
	public void initializeWithDeviceID(Context ctx , String manufactureDeviceId , String platForm){
		try {
			DebugLogger.debug("sdk initialize");
			TrackerCore.getInstance().initializeWithIdentity(ctx, manufactureDeviceId, platForm);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when initialize.", e);
		}
	}
	
	/**
	 * @return whether tracker is initialized
	 *
	 * @see #unInitialize(boolean forceReset)
	 */
	public boolean isTrackerInitialized() {
		// Answers from AppStatsManager, not TrackerCore.
		return AppStatsManager.getInstance().isReady();
	}
	
	/**
	 * @return whether the un-dispatched event will be upload to server or not
	 */
	public boolean isPermitReportData(){
		return TrackerCore.getInstance().isSending();
	}
	
	public boolean isPremitTransferOnly(){
		return TrackerCore.getInstance().isNetworkTracking();
	}
	
	/**
	 * @return whether data report is stopped or not
	 */
	public boolean isStopReportData(){
		return TrackerCore.getInstance().isActivated();
	}
	
	/**
	 * Stops event reporting.
	 */
	public void stopEventReport() {
		DebugLogger.debug("stopeventreporting");
		TrackerCore.getInstance().setReady();
	}
	
	public boolean needReport(String category, String action){
		// Always passes 0.0 as the third argument.
		return ReaperConfig.getInstance().isSampled(category, action, 0.0);
	}
	
	/**
	 * 定义接口的消息类型(type),用来标识消息的含义.
	 */
	public void sendType(int type){
		try {
			TrackerCore.getInstance().setIntOption(type);
		} catch (Exception e){
			Logger.error("AnalyticsTracker", "sendType.", e);
		}
	}

	public void setInterOsVersion(boolean interOsVersion){
		TrackerCore.getInstance().setOsInfoEnabled(interOsVersion);
	}
	
	public void setLocalServerUrl(String url){
		TrackerCore.getInstance().removeCustomData(url);
	}
	
	/**
	 * 设置一个请求消息的条件的名值对
	 */
	public void setParam(int type, String name, String value){
		TrackerCore.getInstance().putParam(type, name, value);
	}
	
	/**
	 * Sets the REAPER application token.
	 *
	 * @param appToken your REAPER application token
	 *
	 * @see #initialize(Context ctx, String appToken, String appChannel)
	 */
	public void setAppToken(String appToken) {
		DebugLogger.debug("setAppToken: appToken=" + printVal(appToken));
		TrackerCore.getInstance().setStringSetting(appToken);
	}
	
	/**
	 * besides setAppToken, REAPER also need distinguish channels
	 * @param appChannel init from where
	 * @see #initialize(Context ctx, String appToken, String appChannel)
	 */
	public void setAppChannel(String appChannel) {
		DebugLogger.debug("setAppChannel: appChannel=" + printVal(appChannel));

		TrackerCore.getInstance().setExtraSetting(appChannel);
	}

	/**
	 * @see #setAppVersionName(String)
	 * @see #setAppVersionCode(int)
	 */
	public void setAppVersion(String appVersionName ,int  appVersionCode) {
		DebugLogger.debug("appVersionName: appVersionName=" + printVal(appVersionName) + " appVersionCode=" + appVersionCode);
		setAppVersionName(appVersionName);
		setAppVersionCode(appVersionCode);
	}

	public void setAppVersionCode(int appVersionCode) {
		DebugLogger.debug("appVersionCode: appVersionCode=" + appVersionCode);
		TrackerCore.getInstance().setIntSetting(appVersionCode);
	}

	public void setAppVersionName(String appVersionName) {
		DebugLogger.debug("appVersionName: appVersionName=" + printVal(appVersionName));
		TrackerCore.getInstance().setCustomKeyValue(appVersionName);
	}

	/**
	 * 当页面启动onResume时调用这个Api.
	 */
	public void trackResume(Context ctx) {
		DebugLogger.debug("trackResume");
		// The page name is the simple class name of the Context, so two classes with the same
		// simple name report as one page.
		trackPageResume(ctx.getClass().getSimpleName(), null);
	}
	
	/**
	 * 当页面离开onPause时调用这个Api.
	 */
	public void trackPause(Context ctx) {
		DebugLogger.debug("trackPause");
		trackPagePause(ctx.getClass().getSimpleName(), null);
	}
	
	/**
	 * 跟踪Activity级别的直接调用
	 */
	public void trackActivity(String activityName) {
		// Sent as an event with category "__PAGEVIEW__" and value 1, and not through the page
		// resume/pause path.
		TrackerCore.getInstance().trackEvent("__PAGEVIEW__", activityName, null, 1D, null, false);
	}
	
	/**
	 * 当页面启动onResume时调用这个Api
	 * @param pageName 页面名称
	 */
	public void trackPageResume(String pageName) {
		DebugLogger.debug("trackPageResume: pageName=" + printVal(pageName));
		trackPageResume(pageName, null);
	}
	
	/**
	 * 当页面启动onResume时调用这个Api
	 * @param pageName 页面名称
	 */
	public void trackPageResume(String pageName, String framePageName) {
		DebugLogger.debug("trackPageResume: pageName=" + printVal(pageName) + " framePageName=" + printVal(framePageName));
		try {
			// The cast picks the Map overload of the core method for a null argument.
			TrackerCore.getInstance().trackPageView(pageName, framePageName, (Map<String, String>)null);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackPageResume.", e);
		}
	}
	
	/**
	 * 当页面离开onPause时调用这个Api
	 * @param pageName 页面名称
	 */
	public void trackPagePause(String pageName) {
		DebugLogger.debug("trackPagePause: pageName=" + printVal(pageName));
		trackPagePause(pageName, null);
	}
	
	/**
	 * 当页面离开onPause时调用这个Api
	 * @param pageName 页面名称
	 */
	public void trackPagePause(String pageName, String framePageName) {
		DebugLogger.debug("trackPagePause: pageName=" + printVal(pageName) + " framePageName=" + printVal(framePageName));
		try {
			// The cast picks the Map overload of the core method for a null argument.
			TrackerCore.getInstance().trackPageStart(pageName, framePageName, (Map<String, String>)null);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackPagePause.", e);
		}
	}
	
	/**
	 * 此重载不做任何处理
	 * @param actionName 用户动作名称
	 */
	public void trackUserAction(String actionName) {}
	
	/**
	 * 当用户动作发生时调用此Api
	 * @param actionName 用户动作名称
	 * @param pageName 页面名称
	 */
	public void trackUserAction(String actionName, String pageName) {
		DebugLogger.debug("trackUserAction: userActionName=" + printVal(actionName) + " pageName=" + printVal(pageName));
		try {
			TrackerCore.getInstance().trackNewUserAction(actionName, pageName, null);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackUserAction.", e);
		}
	}

	/**
	 * track an event report,
	 * @param category 事件类型
	 * @param action 事件动作
	 */
	public void trackEvent(String category, String action) {
		try {
			DebugLogger.debug("trackEvent: category=" + printVal(category));
			// Label and param map are null here and the value is 0; the last argument false marks
			// a non-sync call.
			TrackerCore.getInstance().trackEvent(category, action, null, 0D, null, false);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackEvent.", e);
		}
	}
	
	/**
	 * track an event report,
	 * @param category 事件类型
	 * @param action 事件动作
	 * @param label 事件名称
	 * @param value 事件值
	 */
	public void trackEvent(String category, String action, String label, int value) {
		try {
			DebugLogger.debug("trackEvent: category=" + printVal(category));
			TrackerCore.getInstance().trackEvent(category, action, label, value, null, false);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackEvent.", e);
		}
	}

	/**
	 * track an event report,
     */
	public void trackEvent(String category, String action, ParamMap paramMap) {
		try {
			DebugLogger.debug("trackEvent: category=" + printVal(category));
			TrackerCore.getInstance().trackEvent(category, action, null, 0D , paramMap, false);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackEvent.", e);
		}
	}


	/**
	 * track an event report,
	 */
    public void trackEvent(String category, String action, String label, int value, ParamMap paramMap) {
        try {
            DebugLogger.debug("trackEvent: category=" + printVal(category));
            // The last argument false marks a non-sync call; trackEventBySync passes true.
            TrackerCore.getInstance().trackEvent(category, action, label, value, paramMap, false);
        } catch(Exception e) {
            Logger.error("AnalyticsTracker", "Exception when trackEvent.", e);
        }
    }

	/**
	 * track an event report by sync
	 */
	public void trackEventBySync(String category, String action, String label, int value, ParamMap paramMap) {
		try {
			DebugLogger.debug("trackEventBySync: category=" + printVal(category));
			TrackerCore.getInstance().trackEvent(category, action, label, value, paramMap, true);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackEvent.", e);
		}
	}

	/**
	 * track an event report,
	 * @param priority 0 for LV0, any other value for LV1
	 */
	public void trackEvent(String category, String action, String label, int value, int priority, ParamMap paramMap) {
		try {
			DebugLogger.debug("trackEvent: category=" + printVal(category));
			// Only 0 maps to LV0; every other value, negatives included, maps to LV1.
			Priority p = priority == 0 ? Priority.LV0 : Priority.LV1;
			TrackerCore.getInstance().trackEventInternal(category, action, label, value, p, paramMap, false);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackEvent.", e);
		}
	}
	
	/**
	 * trackEventBegin , trackEventEnd是联合使用的两个Api.
	 * 通过下面这两个Api, 您可以跟踪到相关事件发生时间的映射关系, 跟踪事件所用的时间长度
	 * @param eventAction 跟踪的事件动作名称
	 */
	public void trackEventBegin(String eventAction) {
		DebugLogger.debug("trackEventBegin: eventAction=" + printVal(eventAction));
		try {
			TrackerCore.getInstance().startAction(eventAction);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackEventBegin.", e);
		}
	}
	
	/**
	 * trackEventBegin , trackEventEnd是联合使用的两个Api.
	 * 通过下面这两个Api, 您可以跟踪到相关事件发生时间的映射关系, 跟踪事件所用的时间长度
	 * @param eventAction 跟踪的事件动作名称
	 */
	public void trackEventEnd(String eventAction) {
		DebugLogger.debug("trackEventEnd: eventAction=" + printVal(eventAction));
		try {
			TrackerCore.getInstance().trackDurationOnly(eventAction);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackEventEnd.", e);
		}
	}

	public void trackEventDuration(String eventAction, long eventDuration) {
		DebugLogger.debug("trackEventDuration: eventAction=" + printVal(eventAction));
		try {
			TrackerCore.getInstance().trackDuration(eventAction, eventDuration);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackEventDuration.", e);
		}
	}
	/**
	 * track the duration for an event
	 */
	public void trackEventDuration(String eventAction, double eventValue, long eventDurationInSeconds) {
		DebugLogger.debug("trackEventDuration: eventAction=" + printVal(eventAction));
		try {
		// The duration is given in seconds, as the parameter name says.
		TrackerCore.getInstance().trackDataDuration(eventAction, eventValue, eventDurationInSeconds);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when track event duration.",e);
		}
	}


	/**
	 * trackEventBegin , trackEventEnd是联合使用的两个Api.
	 * 通过下面这两个Api, 您可以跟踪到相关事件发生时间的映射关系, 跟踪事件所用的时间长度
	 * @param eventAction 跟踪的事件动作名称
	 */
	public void trackEventEnd(String eventAction, double eventValue) {
		DebugLogger.debug("trackEventEnd: eventAction=" + printVal(eventAction));
		try {
		TrackerCore.getInstance().trackDataLength(eventAction, eventValue);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackEventEnd.", e);
		}
	}
	
	/**
	 * 从客户级别直接取得反馈
	 */
	public void trackFeedback(String feedback) {
		DebugLogger.debug("trackFeedback: " + printVal(feedback));
		// Sent as an event with category "__FEEDBACK__", the feedback text as the action, and
		// value 1.
		trackEvent("__FEEDBACK__", feedback, null, 1);
	}
	
	/**
	 * track an Throwable report
	 */
	public void trackThrowable(Throwable t) {
		// Calls t.getClass() before the try block, so a null Throwable throws to the caller.
		DebugLogger.debug("trackThrowable: message=" + printVal(t.getClass().getSimpleName()) + ":" + printVal(t.getMessage()));
		try {
			TrackerCore.getInstance().trackException(t);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackThrowable.", e);
		}
	}
	
	/**
	 * 设置用来标识当前的独立用户的用户Id, 然后以此进行跟踪.
	 * -1 表示清除用户Id
	 */
	public void setUserId(long userId) {
		DebugLogger.debug("setUserId: lenovoUserId=" + userId);
		// -1 clears the user id by passing null; any other number is sent as its decimal string
		// with type "LenovoID".
		setUserId(userId == -1 ? null : String.valueOf(userId), "LenovoID");
	}
	
	/**
	 * 设置用来标识当前的独立用户的用户Id, 然后以此进行跟踪.
	 */
	public void setUserId(String userId) {
		setUserId(userId, "LenovoID");
	}

	/**
	 * 设置用来标识当前的独立用户的用户Id, 然后以此进行跟踪.
	 */
	public void setUserId(String userId, String userIdType) {
		DebugLogger.debug("setUserId: userId=" + printVal(userId) + " userIdClass=" + printVal(userIdType));
		try {
			TrackerCore.getInstance().setCustomData(userId, userIdType);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when setUserId.", e);
		}
	}

	/**
	 * Fetches online configuration from the server.
	 * @see #getOnlineConfiguration(String)
	 */
	public void updateOnlineConfiguration() {
		DebugLogger.debug("updateOnlineConfiguration");
		try {
			// false asks for a normal update; forceUpdateOnlineConfiguration passes true.
			TrackerCore.getInstance().trackNetworkStatus(false);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when update online configuration.", e);
		}
	}
	
	/**
	 * Forces a fetch online configuration from the server.
	 * @see #getOnlineConfiguration(String)
	 */
	public void forceUpdateOnlineConfiguration() {
		DebugLogger.debug("forceUpdateOnlineConfiguration");
		try {
			TrackerCore.getInstance().trackNetworkStatus(true);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when update online configuration.", e);
		}
	}
	
	/**
	 * Initializes the SDK in smart mode.
	 */
	public void smartInitialize(Context ctx) {
		try {
			DebugLogger.debug("sdk smartInitialize");
			TrackerCore.getInstance().initialize(ctx);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when smartInitialize.", e);
		}
	}
	
	/**
	 * Does nothing.
	 */
	public void shutdown() {
	}
	
	/**
	 * 
	 * This method will unInitialize the SDK.
	 * @see #initialize(Context ctx)
	 *
	 */
	public void unInitialize(boolean needReset) {
		try {
			DebugLogger.debug("sdk unInitialize");
			// needReset is passed straight through to the core.
			TrackerCore.getInstance().flush(needReset);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when unInitialize.", e);
		}
	}
	
	/**
	 * Enable or disable tracker internal log.
	 */
	public void showLog(boolean showLog) {
		TrackerCore.getInstance().setLogEnabled(showLog);
	}
	
	/**
	 * @see #enableTransferOnly()
	 * @see #isPremitTransferOnly()
	 *
	 */
	public void disableTransferOnly() {
		TrackerCore.getInstance().disableNetworkTracking();
	}
	
	/**
	 * @see #disableTransferOnly()
	 * @see #isPremitTransferOnly()
	 *
	 */
	public void enableTransferOnly() {
		TrackerCore.getInstance().enableNetworkTracking();
	}
	
	/**
	 * This method will call track API to report what is applications installed status 
	 */
	public void trackInstalledApps(boolean track) {
		DebugLogger.debug("trackInstalledApps");
		try {
			TrackerCore.getInstance().trackInstalledApps(track);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackInstalledApps.", e);
		}
	}
	
	/**
	 * This method will call track API to report application usage data
	 */
	public void trackAppUsageData() {
		DebugLogger.debug("trackAppUsageData");
		try {
			TrackerCore.getInstance().trackAppUsage();
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackAppUsageData.", e);
		}
	}

	/**
	 * trackHttpDetectEvent: connect quality detector
	 * @param testHttpUri specify the URL to test
	 */
	public void trackHttpDetectEvent(String testHttpUri, String filterKeyWord) {
		try {
			DebugLogger.debug("trackHttpDetectEvent: testHttpUri=" + printVal(testHttpUri));
			TrackerCore.getInstance().trackDetectUrl(testHttpUri, filterKeyWord, DetectType.Http);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackHttpDetectEvent.", e);
		}
	}

	/**
	 * trackDomainDetectEvent: connect quality detector
	 * @param testDomain specify the domain to test
	 */
	public void trackDomainDetectEvent(String testDomain, String filterKeyWord) {
		try {
			DebugLogger.debug("trackDomainDetectEvent: testDomain=" + printVal(testDomain));
			// A null or empty domain is logged and dropped before it reaches the core; the HTTP
			// variant has no such check.
			if(testDomain == null || testDomain.length() == 0) {
				DebugLogger.error("testDomain is empty");
				return;
			}
			TrackerCore.getInstance().trackDetectUrl(testDomain, filterKeyWord, DetectType.Domain);
		} catch(Exception e) {
			Logger.error("AnalyticsTracker", "Exception when trackDomainDetectEvent.", e);
		}
	}
}
