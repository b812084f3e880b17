/*
 * Pairs a dictionary word with a map from profile key to LeUserDicData$UserProfile.
 */
package com.lenovo.browser.fireworks;

import java.util.HashMap;

public class LeUserDicData {
	public String word;
	public HashMap profiles = new HashMap();
}
