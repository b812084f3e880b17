/*
 * Holds the activity that launches a plugin and the content (URI, MIME type, url key) it should
 * open.
 */
package com.lenovo.browser.plugin;

import android.app.Activity;
import android.net.Uri;

class IntentModel {
	Activity activity;
	String mimeType;
	String url;
	Uri uri;
}
