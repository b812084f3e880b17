/*
 * Holds LiteAppLoader, a WebResourceLoader for the lite.php path under the weblite assets. It is
 * given three ExpireTime values of 1000*60*60 (3,600,000) each. Its constructor registers the
 * loader's interceptor with LeExploreManager, keyed by the loader class.
 */
package com.lenovo.browser.appstore;

import android.content.Context;

import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.explornic.LeExploreManager;

import unnamed.ExpireTime;
import unnamed.WebResourceLoader;

public class LiteAppContainer extends BaseContainer {

	static class LiteAppLoader extends WebResourceLoader {

		public LiteAppLoader(Context context, String naviUrl) {
			super(context, "weblite/liteapp_domain/liteapp/lite.php", null, naviUrl, true,
					new ExpireTime(1000 * 60 * 60, 1000 * 60 * 60, 1000 * 60 * 60));
			this.setUrl("gauth=GAUTH_TOKEN");
			LeExploreManager.registerOverrider(getClass(), interceptor);
		}

	}

	protected LiteAppContainer() {
		super(null);
	}
}
