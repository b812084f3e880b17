/*
 * Maps an icon file's base name to a bundled drawable id, returning 0 when there is no entry.
 */
package com.lenovo.browser.home.right.main;

import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;

public class HomeIconResourceMapper {
	enum IconResourceKey {
		homeoperationyouxi_0305
	}
	public static int getDrawableResId(String key) {
		int id = 0;
		try{
			// valueOf throws for any name outside the enum, and the catch turns that into 0.
			IconResourceKey keyType = IconResourceKey.valueOf(key);
			switch (keyType) {
			case homeoperationyouxi_0305:
				id = R.drawable.homeoperationyouxi;
				break;
			default:
				break;
			}
		}catch (Exception e){
			Logger.error("local image not found");
		}
		return id;
	}
}
