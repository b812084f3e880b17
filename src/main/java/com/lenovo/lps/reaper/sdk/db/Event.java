package com.lenovo.lps.reaper.sdk.db;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config2.ReaperConfig;
import com.lenovo.lps.reaper.sdk.util.DebugLogger;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.Priority;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

public class Event {
	private String id;//包名hash+时间+随机数
	private String pkg;//包名
	private String account;	
	private int sessionId;
	private int randomVal;
	private long sessionTimeFirst;//该session第一条event产生的时间
	private long sessionTimePre;//上一条event的产生的时间
	private long sessionTimeCur;//当前event初始化的时间
	private int visits;	
	private String category;
	private String action;
	private String label;
	private double value;
	private int networkStatus;
	private int netSubType;
	private String userId;
	private String userIdClass;
	private long eventTime;
	private int appVersionCode;
	private String appVersionName;
	private String appChannel;
	private Priority prio;

	private ParamMap param;private SecureRandom RANDOM = new SecureRandom(String.valueOf(
			 System.currentTimeMillis()).getBytes());

	public Event() {
	}

	public Event(String id) {
		this.id = id;
	}

	public Event(String id, String pkg, String account, int sessionId,
			int randomVal, long sessionTimeFirst, long sessionTimePre,
			long sessionTimeCur, int visits, String category, String action,
			String label, double value, int networkStatus, int netSubType,
			String userId, String userIdClass, long eventTime,
			int appVersionCode, String appVersionName, String appChannel,
			Priority prio, ParamMap param) {
		this.id = id;
		this.pkg = pkg;
		this.account = account;
		this.sessionId = sessionId;
		this.randomVal = randomVal;
		this.sessionTimeFirst = sessionTimeFirst;
		this.sessionTimePre = sessionTimePre;
		this.sessionTimeCur = sessionTimeCur;
		this.visits = visits;
		this.category = category;
		this.action = action;
		this.label = label;
		this.value = value;
		this.networkStatus = networkStatus;
		this.netSubType = netSubType;
		this.userId = userId;
		this.userIdClass = userIdClass;
		this.eventTime = eventTime;
		this.appVersionCode = appVersionCode;
		this.appVersionName = appVersionName;
		this.appChannel = appChannel;
		this.prio = prio;
		this.param = param;
	}

	
	public Event(String pkg, String account, String category, String action, String label,
			double value, String userId, String userIdClass, Priority prio,
			ParamMap param) {
		id = pkg.hashCode() + "_" + System.nanoTime() + "_" + RANDOM.nextInt(Integer.MAX_VALUE);
		this.pkg = pkg;		this.account = account;
		this.category = category;
		this.action = action;
		this.label = label;
		this.value = value;
		this.userId = userId;
		this.userIdClass = userIdClass;
		this.prio = prio;
		this.param = param;
		this.eventTime = System.currentTimeMillis();
	}

		public static boolean check(final String category, final String action, double value) {
		if (category == null || category.length() == 0 || action == null
				|| action.length() == 0) {
			if (DebugLogger.isEnabled()) {	
				DebugLogger.error("event category and action must not be null or empty. category="
						+ (category == null ? "null" : category) + " action="
						+ (action == null ? "null" : action));	
			}
			return false;
		}
		if (!ReaperConfig.getInstance().isSampled(category, action, value))
		{ 
		    if(Logger.isEnabled())
		        DebugLogger.debug("server config the event is no need send: "	+ "category: " + category+ " action: " + action+ "value: "+value);
			return false;//服务配置采样率，决定该event是否发送; 
		}
				
		return true;
	}	

	private String getParamMapString(ParamMap param) {
		if (param == null) {
			param = new ParamMap();
		}
		return param.toString();	
	}
	
	// 未设置优先级时默认为1
	private int getPriority(Priority prio) {
		return (prio == null) ? 1 : prio.ordinal();
	}

	
	public String getAccount() {
		return account;
	}

	public String getAction() {
		return action;
	}

	public String getAppChannel() {
		return appChannel;
	}

	public int getAppVersionCode() {
		return appVersionCode;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public String getCategory() {
		return category;
	}

	public long getEventTime() {
		return eventTime;
	}
	
	public String getExtraParamsWithString() {
		if (param == null) {
			return "";
		}
		Map<String, String> paramMap = param.getExtraParams();
		if (paramMap.size() == 0) {
			return "";
		}
		Set<Map.Entry<String, String>> set = paramMap.entrySet();
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : set) {
			sb.append(String.format("%s\u0003%s\u0002", e.getKey(),
					e.getValue()));
		}
		return sb.substring(0, sb.length() - 1);
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public int getLogType(){
		if(getCategory().equals("__PAGEVIEW__")){			
			return (int)getValue();	
		}
		return 0;
	}

	public int getNetSubType() {
		return netSubType;
	}
	
	public int getNetworkStatus() {
		return networkStatus;
	}

	public ParamMap getParamMap() {
		return param;
	}

	public String getParamName(int i) {
		return (param == null) ? ""	: param.getName(i);	
	}

	public String getParamValue(int i) {
		return (param == null) ? "" : param.getValue(i);
	}

	public String getPkg() {
		return pkg;
	}
	
	public Priority getPriority() {
		return prio;
	}

	public int getRandomVal() {
		return randomVal;
	}

	public int getSessionId() {
		return sessionId;
	}

	public long getSessionTimeCur() {
		return sessionTimeCur;
	}

	public Long getSessionTimeFirst() {
		return sessionTimeFirst;
	}

	public long getSessionTimePre() {
		return sessionTimePre;
	}
	public long getTimestampEvent() {	
		return eventTime;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserIdClass() {
		return userIdClass;
	}

	public double getValue() {
		return value;
	}

	public int getVisits() {
		return visits;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setAppChannel(String appChannel) {
		this.appChannel = appChannel;
	}

	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setNetSubType(int netSubType) {
		this.netSubType = netSubType;
	}

	public void setNetworkStatus(int networkStatus) {
		this.networkStatus = networkStatus;
	}

	public void setParamMap(ParamMap param) {
		this.param = param;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public void setPriority(Priority prio) {
		this.prio = prio;
	}

	public void setRandomVal(int randomVal) {
		this.randomVal = randomVal;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public void setSessionTimeCur(long sessionTimeCur) {
		this.sessionTimeCur = sessionTimeCur;
	}

	public void setSessionTimeFirst(long sessionTimeFirst) {
		this.sessionTimeFirst = sessionTimeFirst;
	}

	public void setSessionTimePre(long sessionTimePre) {
		this.sessionTimePre = sessionTimePre;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserIdClass(String userIdClass) {
		this.userIdClass = userIdClass;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public void setVisits(int visits) {
		this.visits = visits;
	}

	// 各字段以\u0001分隔
	@Override
	public String toString() {
		return  ""+id +  
				 "\u0001"+pkg+  
				 "\u0001"+account+  
				 "\u0001"+sessionId+ 
				 "\u0001"+randomVal+  
				 "\u0001"+sessionTimeFirst+  
				 "\u0001"+sessionTimePre+  
				 "\u0001"+sessionTimeCur+ 
				 "\u0001"+visits+  
				 "\u0001"+category+  
				 "\u0001"+action+  
				 "\u0001"+label+  
				 "\u0001"+value+  
				 "\u0001"+networkStatus+  
				 "\u0001"+netSubType+  
				 "\u0001"+userId+  
				 "\u0001"+userIdClass+  
				 "\u0001"+eventTime+  
				 "\u0001"+appVersionCode+  
				 "\u0001"+appVersionName+  
				 "\u0001"+appChannel+  
				 "\u0001"+getPriority(prio)+  
				 "\u0001"+getParamMapString(param) ;
	}	

}
