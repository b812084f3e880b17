/*
 * Turns the dictionary words found in stored scan contents into one JSON object that maps each
 * profile key to the weight-averaged value of its matches. For each key it sums the weights and
 * scores of every matching word's profile, then divides the score sum by the weight sum.
 */
package com.lenovo.browser.fireworks;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LeUserProfileTranslater {
	public static synchronized String toProfileJson(Date date,
			List dicList) {
		String json;
		// An empty dictionary gives null instead of JSON.
		if (dicList.size() == 0) {
			json = null;
		} else {
			List scanList = LeUserScanData.queryForAll();
			HashMap totals = new HashMap();
			// Only the first word's profile keys are seeded in totals up front; any other key
			// that a matching word carries is added when it is first met.
			Iterator keyIterator = ((LeUserDicData) dicList.get(0)).profiles
					.entrySet().iterator();
			while (true) {
				if (!keyIterator.hasNext()) {
					Iterator scanIterator = scanList.iterator();
					while (scanIterator.hasNext()) {
						String content = ((LeUserScanData) scanIterator.next()).content;
						for (int i = 0; i < dicList.size(); i++)
							if (content.indexOf(((LeUserDicData) dicList.get(i)).word) > -1) {
								Iterator profileIterator = ((LeUserDicData) dicList.get(i)).profiles.entrySet().iterator();
								while (profileIterator.hasNext()) {
									Map.Entry entry = (Map.Entry) profileIterator.next();
									if (!totals.containsKey(entry.getKey()))
										totals.put(entry.getKey(), new LeUserProfileTranslater$Pair(0, 0.0D));
									((LeUserProfileTranslater$Pair) totals.get(entry.getKey())).weightSum += ((LeUserDicData$UserProfile) entry.getValue()).weight;
									((LeUserProfileTranslater$Pair) totals.get(entry.getKey())).scoreSum += ((LeUserDicData$UserProfile) entry.getValue()).score;
								}
							}
					}
					break;
				}

				totals.put(
						((Map.Entry) keyIterator.next()).getKey(),
						new LeUserProfileTranslater$Pair(0, 0.0D));
			}
			HashMap result = new HashMap();
			Iterator totalIterator = totals.entrySet().iterator();
			while (true) {
				if (!totalIterator.hasNext()) {
					json = new JSONObject(result).toString();
					break;
				}

				Map.Entry total = (Map.Entry) totalIterator.next();
				// The threshold is the smallest positive double, so any positive weight sum is
				// averaged, and a zero sum (a seeded key that never matched) maps to 0. For
				// example, weights 2 and 1 with scores 1.0 and 0.8 give 1.8 / 3 = 0.6.
				if (((LeUserProfileTranslater$Pair) total.getValue()).weightSum > 4.9E-324D)
					result.put(
							total.getKey(),
							Double.valueOf(((LeUserProfileTranslater$Pair) total
									.getValue()).scoreSum
									/ ((LeUserProfileTranslater$Pair) total
											.getValue()).weightSum));
				else
					result.put(total.getKey(), Integer.valueOf(0));
			}
		}
		return json;
	}
}
