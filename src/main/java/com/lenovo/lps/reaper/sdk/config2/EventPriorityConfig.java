package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.Priority;
import com.lenovo.lps.reaper.sdk.util.PriorityDefaults;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 事件优先级配置
 */
class EventPriorityConfig implements ConfigHandler {
	private static final String TAG = "k";
	private ConcurrentHashMap priorities = new ConcurrentHashMap();

	@Override
	public void reset() {
		priorities.clear();
	}
	
	@Override
	public void update(String key, String value) {
		String[] items = value.split("\u0001");
		int prio;
		String event;
		String theKey;
		
		try {
			prio = Integer.parseInt(items[0]);
			event = items[1];
			theKey = items[2];
			
			if(priorities.containsKey(event)){
				((HashMap)priorities.get(event)).put(theKey, prio);
			}else{
				HashMap sb=new HashMap();
				sb.put(theKey, prio);
				priorities.put(event,sb);
			}
			Logger.info(TAG,key+" Prio:"+prio+" "+event+":"+theKey);
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage(), e);
		}
	}

	@Override
	public boolean accepts(String key) {
		return "EventPriority".equals(key);
	}
	
	public Priority getLevel(String action, String theKey) {
		if (SdkConfig.getInstance().isAnalysisEnabled()) {
			return Priority.LV0;
		}
		return (getPriority(action, theKey) == Priority.LV0.ordinal() ? Priority.LV0: Priority.LV1);
	}
	
	/**
	 * 获取某个具体事件或者事件及事件属性的优先级
	 */
	public int getPriority(String action, String theKey) {
		int prio =PriorityDefaults.DEFAULT_PRIORITY;
		Integer number = null;
		
		try {
			HashMap keyInfo = (HashMap)priorities.get(action);
			if (keyInfo == null) {
				return prio;
			}

			// 该事件下，是否含有默认key属性
			number = (Integer) keyInfo.get("#Ignore#");
			if (number == null) {
				number = (Integer) keyInfo.get(theKey);
			}
		} catch (Exception e) {
			return (number != null ? number.intValue() : prio);
		}

		return (number != null ? number.intValue() : prio);
	}
}
