package com.lenovo.lps.reaper.sdk.api;

import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.Priority;

import java.util.Date;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class EventReport
{
  private long eventId;
  private int sessionId;
  private String key;
  private int random;
  private int visits;
  private String category;
  private String action;
  private String label;
  private double value;
  private int networkStatus;
  private int order;
  private String userId;
  private String userIdClass;
  private long timestamp;
  private long sessionFirst;
  private long sessionPrevious;
  private long sessionCurrent;
  private Priority priority;
  private ParamMap paramMap;
  private String tag;
  private int type;
  private String extraTag; 

  public EventReport(long id, int sessionId, String key, int random,
		  long sessionFirst, long sessionPrevious, 
		  long sessionCurrent, long timestamp, int visits,
		  String category, String action, String label, double value, 
		  int networkStatus, int order, String userId, 
		  String userIdClass, Priority priority, ParamMap params, 
		  String tag, int type, String extraTag)
  {
    this.eventId = id;
    this.sessionId = sessionId;
    this.key = key;
    this.random = random;
    this.visits = visits;
    this.category = category;
    this.action = action;
    this.label = label == null? "" : label;
    this.value = value;
    this.networkStatus = networkStatus;
    this.order = order;
    this.userId = userId;
    this.userIdClass = userIdClass == null ? "" : userIdClass;
    this.networkStatus = networkStatus;  
    this.sessionFirst = sessionFirst;
    this.sessionPrevious = sessionPrevious;
    this.sessionCurrent = sessionCurrent;
    this.timestamp = timestamp;
    this.priority = priority;
    this.paramMap = params;
    this.tag = tag;
    this.type = type;
    this.extraTag = extraTag;
  }
 
  public int getPageViews() {
    if (this.getCategory().equals("__PAGEVIEW__")) {
      return (int) this.getValue();
    } else {
      return 0;
    }
  }
  
  public String getParamName(int index)
  {
    if (paramMap == null) {
      return "";
    }
    else {
      return paramMap.getName(index);
    }

  }
  	 
  public String getParamValue(int index)
  {
    if (paramMap == null) {
      return "";
    } else {
      return paramMap.getValue(index);
    }

  }
  
  public void log()
  {

   if (!Logger.isEnabled()) return;  
    
    Logger.info("Event", "ID:" + this.eventId + " Priority:" + priority.toString() + " Random:" + this.random + " UserIdClass:" + this.userIdClass + " UserId:" + this.userId + " SessionID:" + this.sessionId + " Visits:" + this.visits + " Category:" + this.category + " Action:" + this.action + " Label:" + this.label + " Value:" + this.value + " NetworkStatus:" + this.networkStatus + " TimestampEvent:" + new Date(this.timestamp) + " SessionFirst:" + this.sessionFirst + " SessionPre:" + this.sessionPrevious + " SessionCur:" + this.sessionCurrent);
 
    if (!hasNoParams()) {
      for (int i = 1; i <= 5; i++) {
        if (getParamName(i).length() > 0) {
          Logger.verbose("SendingEvent", "ID=" + this.eventId + " Event Param:  [Index]" + i + " [Name]" + getParamName(i) + " [Value]" + getParamValue(i));
        }
      }
    }

    Logger.info("Event", "");
  }

  public boolean hasNoParams() {
    return this.paramMap == null ? true : this.paramMap.isEmpty();
  }	 
  public int getSessionId()
  {
    return sessionId;
  }

  public int getRandom()
  {
    return random;
  }

  public int getVisits()
  {
    return visits;
  }
  
  public String getCategory() {
    return this.category;
  }
 
  public String getAction() {
    return this.action;
  }
	 
  public String getLabel()
  {
    return this.label;
  }

  public double getValue()
  {
    return this.value;
  }

  public int getNetworkStatus()
  {
    return this.networkStatus;
  }

  public int getOrder()
  {
    return this.order;
  }

  public String getUserId()
  {
    return this.userId;
  }
  
  public String getUserIdClass()
  {
    return this.userIdClass;
  }  

  public long getTimestamp()
  {
    return this.timestamp;
  }

public int getType() {
	return type;
}

public String getTag() {
	return this.tag;
}

public String getExtraTag() {
	return this.extraTag;
}
	public String getExtraParamsString() {
		   if(paramMap==null){
			   return "";
           }
		Map<String, String> extraParams = paramMap.getExtraParams();
		if(extraParams.size()==0){
			return "";
		}
		Set<Entry<String, String>> entrySet = extraParams.entrySet();
		StringBuilder  sb = new StringBuilder();
		for(Entry<String, String> entry : entrySet){
			sb.append(String.format("%s\u0003%s\u0002", entry.getKey(),entry.getValue()));
		}
		String extra = sb.substring(0, sb.length()-1);
		return extra;
	}
}
