package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.Logger;
import java.util.HashMap;
import java.util.Map;

/**
 * 事件不发送配置
 */
class EventNotSendConfig implements ConfigHandler {
	private static final String TAG = "j";
	private Map notSendEvents = new HashMap(); // K: event, V: key->value
	
	/*
	 * 判断这个事件后面的值是否为此字符串
	 */
	private boolean matchesValue(String keyName, double keyValue, Map keyValues) {
		String ignore = "#Ignore#";
		String thisNumber = (String) keyValues.get(ignore);
		String number = (String) keyValues.get(keyName);

		try {
			if (thisNumber != null) {
				return thisNumber.equals(ignore) || thisNumber.equals(String.valueOf(keyValue));
			} else if (number != null) {
				return number.equals(ignore) || number.equals(String.valueOf(keyValue));
			}
		} catch (Exception e) {
		}

		return false;
	}

	private boolean hasEvent(String aKey, Map keyMap) {
		return keyMap.containsKey("#Ignore#") || keyMap.containsKey(aKey);
	}

	private boolean isPresent(Map keyInfo) {
		return (keyInfo != null);
	}
	
	@Override
	public void reset() {
		notSendEvents.clear();
	}

	@Override
	public void update(String key, String value) {
		try {
			String[] arrays = value.split("\u0001");
			String event = arrays[0];
			String theKey = arrays[1];
			String number = arrays[2]; 

			// sb: key-->value   如果有map，就在原来map上增加，否则，创建新的键值对
			if (notSendEvents.get(event) == null) {
				HashMap sb = new HashMap();
				sb.put(theKey, number);
				notSendEvents.put(event, sb);
			} else {
				((HashMap) notSendEvents.get(event)).put(theKey, number);
			}

			if (Logger.isDebugEnabled()) {
				Logger.info(TAG, "No Report Event: " + event + ":" + theKey + ":" + number);
			}
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage(), e);
		}
	}
	
	@Override
	public boolean accepts(String key) {
		return "EventNotSend".equals(key);
	}
	
	public boolean shouldSuppress(String event, String theKey, double keyValue) {
		HashMap keyInfo = (HashMap) notSendEvents.get(event);

		return !isPresent(keyInfo) 
				|| !hasEvent(theKey, keyInfo) 
				|| !matchesValue(theKey, keyValue, keyInfo);
	}
}
