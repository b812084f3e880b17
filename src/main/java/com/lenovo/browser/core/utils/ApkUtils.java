package com.lenovo.browser.core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helpers over the package manager, storage, the clipboard, the soft keyboard, the screen's
 * orientation and the system properties.
 */
public final class ApkUtils {

	/** The preference file and key under which text the user copied waits to be pasted. */
	private static final String PREFS = "apk_utils";
	private static final String KEY_PASTED_URL = "pasted_url_titlebar";
	private static final String KEY_TAG_SEEN = "tag_seen_version";

	private ApkUtils() {
	}

	private static Context context() {
		return CoreContext.sContext;
	}

	private static PackageManager pm() {
		Context context = context();
		return context == null ? null : context.getPackageManager();
	}

	/** A system property (android.os.SystemProperties), or "" when unset or unreadable. */
	public static String getSystemProperty(String key) {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			Object value = get.invoke(null, key, "");
			return value == null ? "" : (String) value;
		} catch (Exception e) {
			Logger.debug("no system property " + key);
			return "";
		}
	}

	/** A value of the application's meta-data in the manifest, or null. */
	public static String getMetaData(String key) {
		Context context = context();
		if (context == null) {
			return null;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData == null || !info.metaData.containsKey(key)) {
				return null;
			}
			return String.valueOf(info.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static PackageInfo getPackageInfo(String packageName) {
		PackageManager pm = pm();
		if (pm == null || TextUtils.isEmpty(packageName)) {
			return null;
		}
		try {
			return pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isPackageInstalled(String packageName) {
		return getPackageInfo(packageName) != null;
	}

	public static boolean isInstalled(String packageName) {
		return isPackageInstalled(packageName);
	}

	public static boolean isAppInstalled(String packageName) {
		return isPackageInstalled(packageName);
	}

	/** True when the package is installed at the given version code or a newer one. */
	public static boolean isInstalled(String packageName, String versionCode) {
		PackageInfo info = getPackageInfo(packageName);
		if (info == null) {
			return false;
		}
		try {
			return info.versionCode >= Integer.parseInt(versionCode.trim());
		} catch (RuntimeException e) {
			return true;
		}
	}

	public static boolean isVersionInstalled(String packageName, Integer versionCode) {
		return isInstalled(packageName, String.valueOf(versionCode));
	}

	/** The installed version code of the package, or -1. */
	public static int getVersionCode(String packageName) {
		PackageInfo info = getPackageInfo(packageName);
		return info == null ? -1 : info.versionCode;
	}

	public static int getAppVersionCode(String packageName) {
		return getVersionCode(packageName);
	}

	public static int getVersionCode(Context context) {
		return context == null ? -1 : getVersionCode(context.getPackageName());
	}

	public static String getVersionName(Context context) {
		return DeviceUtils.getVersionName(context);
	}

	public static String getPackageName(Context context) {
		return DeviceUtils.getPackageName(context);
	}

	public static List<PackageInfo> getInstalledPackages() {
		PackageManager pm = pm();
		return pm == null ? new ArrayList<PackageInfo>() : pm.getInstalledPackages(0);
	}

	public static PackageInfo getArchiveInfo(Context context, String apkPath) {
		if (context == null || apkPath == null) {
			return null;
		}
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		if (info != null && info.applicationInfo != null) {
			info.applicationInfo.sourceDir = apkPath;
			info.applicationInfo.publicSourceDir = apkPath;
		}
		return info;
	}

	public static PackageInfo getPackageArchiveInfo(Context context, String apkPath) {
		return getArchiveInfo(context, apkPath);
	}

	/** The icon of an APK file that is not installed; null when the file is no package. */
	public static android.graphics.drawable.Drawable getApkIcon(Context context, String apkPath) {
		PackageInfo info = getArchiveInfo(context, apkPath);
		if (info == null || info.applicationInfo == null) {
			return null;
		}
		return info.applicationInfo.loadIcon(context.getPackageManager());
	}

	/** The public key of the package's first signing certificate. */
	public static PublicKey getPublicKey(PackageInfo packageInfo) {
		if (packageInfo == null || packageInfo.signatures == null || packageInfo.signatures.length == 0) {
			return null;
		}
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) factory.generateCertificate(
					new ByteArrayInputStream(packageInfo.signatures[0].toByteArray()));
			return cert.getPublicKey();
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}

	public static boolean launchApp(String packageName) {
		PackageManager pm = pm();
		if (pm == null) {
			return false;
		}
		Intent intent = pm.getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context().startActivity(intent);
		return true;
	}

	public static boolean isIntentAvailable(Context context, Intent intent) {
		return context != null && intent != null
				&& !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static boolean isActivityValid(Activity activity) {
		return activity != null && !activity.isFinishing() && !activity.isDestroyed();
	}

	public static boolean isActivityAvailable(Activity activity) {
		return isActivityValid(activity);
	}

	/** The component of the top activity of this app's task, or null. */
	public static ComponentName getTopActivity(Context context) {
		if (context == null) {
			return null;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return null;
		}
		List<ActivityManager.AppTask> tasks = am.getAppTasks();
		if (tasks == null || tasks.isEmpty()) {
			return null;
		}
		return tasks.get(0).getTaskInfo().topActivity;
	}

	public static ConnectivityManager getConnectivityManager(Context context) {
		return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** Adds a home-screen shortcut that opens the intent. */
	public static void addShortcut(Activity activity, String title, Bitmap icon, Intent intent) {
		if (activity == null || intent == null) {
			return;
		}
		if (intent.getAction() == null) {
			intent.setAction(Intent.ACTION_VIEW);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ShortcutManager sm = activity.getSystemService(ShortcutManager.class);
			if (sm != null && sm.isRequestPinShortcutSupported()) {
				ShortcutInfo.Builder builder = new ShortcutInfo.Builder(activity, title + intent.getDataString())
						.setShortLabel(title).setIntent(intent);
				if (icon != null) {
					builder.setIcon(Icon.createWithBitmap(icon));
				}
				sm.requestPinShortcut(builder.build(), null);
			}
			return;
		}
		Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		add.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		add.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		activity.sendBroadcast(add);
	}

	public static void hideSoftInput(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Hides the keyboard over the view and takes the view off its parent. */
	public static void closeView(View view) {
		hideSoftInput(view);
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/** A scrolling list closes the keyboard that a text field above it opened. */
	public static void handleListScroll(View list) {
		hideSoftInput(list);
	}

	public static void onListScrolled(View list) {
		hideSoftInput(list);
	}

	public static void copyToClipboard(String text) {
		Context context = context();
		if (context == null || text == null) {
			return;
		}
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			cm.setPrimaryClip(ClipData.newPlainText("text", text));
		}
		saveCopiedText(text);
	}

	/** Keeps copied text for the address bar's paste offer (read back with getStringPreference). */
	public static void saveCopiedText(String text) {
		Context context = context();
		if (context == null) {
			return;
		}
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PASTED_URL, text).apply();
	}

	public static void processClipboardText(String text) {
		saveCopiedText(text);
	}

	public static void notifyCopied(String text) {
		saveCopiedText(text);
	}

	public static void notifyTextCopied(String text) {
		saveCopiedText(text);
	}

	public static String getStringPreference(Context context, String key) {
		if (context == null) {
			return null;
		}
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
	}

	/** The tip dot shows until the user has opened the menu under this app version. */
	public static boolean shouldShowTag() {
		Context context = context();
		if (context == null) {
			return false;
		}
		int seen = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_TAG_SEEN, -1);
		return seen != getVersionCode(context);
	}

	public static boolean shouldShowUpdateTag() {
		return shouldShowTag();
	}

	/** Whether the tip dot can be cleared now; clearing records the version as seen. */
	public static boolean isTagSupported() {
		Context context = context();
		if (context == null || !shouldShowTag()) {
			return false;
		}
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putInt(KEY_TAG_SEEN, getVersionCode(context)).apply();
		return true;
	}

	/** A build whose "ro.lenovo.operator" property names an operator. */
	public static boolean isSpecialBuild() {
		return !TextUtils.isEmpty(getSystemProperty("ro.lenovo.operator"));
	}

	/** Text fields take the focus (and the keyboard) by themselves on phones, not on tablets. */
	public static boolean isAutoFocusEnabled() {
		return !DeviceUtils.isTablet();
	}

	public static boolean isDeviceSupported() {
		return !DeviceUtils.isUnsupportedDevice();
	}

	public static boolean isTabletDevice() {
		return DeviceUtils.isTablet();
	}

	private static boolean manufacturerIs(String name) {
		return Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase(name);
	}

	public static boolean isMiuiRom() {
		return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
	}

	public static boolean isMiuiDevice() {
		return manufacturerIs("Xiaomi") || isMiuiRom();
	}

	public static boolean isMeizuRom() {
		return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
	}

	public static boolean isMeizuDevice() {
		return manufacturerIs("Meizu") || isMeizuRom();
	}

	public static boolean isSamsungRom() {
		return !TextUtils.isEmpty(getSystemProperty("ro.build.PDA"));
	}

	public static boolean isSamsungDevice() {
		return manufacturerIs("samsung");
	}

	public static void setRequestedOrientation(int orientation) {
		Activity activity = CoreContext.sActivity;
		if (activity != null) {
			activity.setRequestedOrientation(orientation);
		}
	}

	/** Holds the screen in its present orientation. */
	public static void lockOrientation() {
		Activity activity = CoreContext.sActivity;
		if (activity != null) {
			activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		}
	}

	public static void restoreOrientation(int orientation) {
		setRequestedOrientation(orientation);
	}

	/** The height of the navigation bar at the screen's bottom, in pixels. */
	public static int getSystemBarHeight() {
		Context context = context();
		if (context == null) {
			return 0;
		}
		int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static boolean isSdCardAvailable(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSdCardMounted(Context context) {
		return isSdCardAvailable(context);
	}

	public static String getExternalStoragePath(Context context) {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String getStoragePath(Context context) {
		return getExternalStoragePath(context);
	}

	public static String getStorageRootPath(Context context) {
		return getExternalStoragePath(context);
	}

	public static String getDefaultSdCardPath(Context context) {
		return getExternalStoragePath(context);
	}

	/** The public download folder. */
	public static String getDefaultDownloadPath(Context context) {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
	}

	/** The app's own folder on shared storage, made when missing. */
	public static String getStorageDir(Context context) {
		File dir = context == null ? null : context.getExternalFilesDir(null);
		if (dir == null) {
			dir = new File(getExternalStoragePath(context));
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/** The roots of the mounted storage volumes, the primary first. */
	public static List<String> getSdCardPaths(Context context) {
		List<String> paths = new ArrayList<String>();
		if (context == null) {
			return paths;
		}
		StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		if (sm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			for (StorageVolume volume : sm.getStorageVolumes()) {
				if (Environment.MEDIA_MOUNTED.equals(volume.getState()) && volume.getDirectory() != null) {
					paths.add(volume.getDirectory().getAbsolutePath());
				}
			}
		}
		if (paths.isEmpty() && isSdCardAvailable(context)) {
			paths.add(getExternalStoragePath(context));
		}
		return paths;
	}

	/** The file path behind a file:// or content:// URI, or null. */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (context == null || !"content".equalsIgnoreCase(uri.getScheme())) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (RuntimeException e) {
			Logger.error(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
