/*
 * A view built with a null context that holds a nested loader for the lite-app page; the loader
 * uses one-hour expiry times, sets a fixed query and registers an interceptor under its own
 * runtime class.
 */
package com.lenovo.browser.appstore;

import android.content.Context;

import com.lenovo.browser.core.ui.LeView;
import unnamed.ExpireTime;
import unnamed.WebResourceLoader;
import com.lenovo.browser.explornic.LeExploreManager;

public class LeAppContainer extends LeView{

	static class LeAppWeblite extends WebResourceLoader
	{

		public LeAppWeblite(Context context, String url) {
			super(
					context,
					"weblite/liteapp_domain/liteapp/lite.php",
					null,
					url,
					true,
					new ExpireTime(60 * 60 * 1000,
							60 * 60 * 1000, 60 * 60 * 1000));
			setUrl("gauth=greentea");
			LeExploreManager.registerOverrider(this.getClass(), interceptor);
		}
	}
	
	protected LeAppContainer() {
		super(null);
	}
}
