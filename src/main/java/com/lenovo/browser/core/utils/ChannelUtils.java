package com.lenovo.browser.core.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Small helpers of the browser: empty checks, toasts, strings and bitmaps from resources, URL
 * checks, the click throttle, page-progress states, screen-on and links to other apps.
 */
public final class ChannelUtils {

	/** Two clicks closer than this count as one. */
	private static final long CLICK_INTERVAL_MS = 500;
	/** Page progress runs from 0 to this value. */
	public static final int PROGRESS_MAX = 100;

	private static long sLastClickTime;

	private ChannelUtils() {
	}

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** A count or id that is not positive stands for nothing. */
	public static boolean isEmpty(int value) {
		return value <= 0;
	}

	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static void showToast(Context context, String text) {
		if (context == null || text == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showText(Context context, String text) {
		showToast(context, text);
	}

	public static String getString(Context context, int resId) {
		return context == null ? null : context.getString(resId);
	}

	public static String loadString(Context context, int resId) {
		return getString(context, resId);
	}

	public static Drawable getDrawable(Context context, int resId) {
		return context == null ? null : context.getResources().getDrawable(resId, context.getTheme());
	}

	public static Bitmap decodeResource(Context context, int resId) {
		if (context == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeResource(context.getResources(), resId);
		} catch (OutOfMemoryError e) {
			Logger.error(e);
			return null;
		}
	}

	public static Bitmap decodeBitmap(Context context, int resId) {
		return decodeResource(context, resId);
	}

	public static Bitmap getBitmap(Context context, int resId) {
		return decodeResource(context, resId);
	}

	public static Bitmap loadBitmap(Context context, int resId) {
		return decodeResource(context, resId);
	}

	/** Writes the bitmap as a PNG named after the time into the folder; its path, or null. */
	public static String saveBitmap(Bitmap bitmap, String dir) {
		if (bitmap == null || dir == null) {
			return null;
		}
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs()) {
			return null;
		}
		File file = new File(folder, System.currentTimeMillis() + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			Logger.error(e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.error(e);
				}
			}
		}
	}

	public static boolean deleteFile(String path) {
		if (isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		return file.exists() && file.delete();
	}

	/** A web address: a scheme URL, or a host such as "www.example.com/page". */
	public static boolean isUrl(String text) {
		if (isBlank(text)) {
			return false;
		}
		String url = text.trim();
		if (url.contains(" ")) {
			return false;
		}
		if (url.matches("(?i)^(https?|ftp|file|about|javascript|data):.*")) {
			return true;
		}
		return Patterns.WEB_URL.matcher(url).matches();
	}

	public static boolean isValidUrl(String text) {
		return isUrl(text);
	}

	/** Puts http:// in front of an address that has no scheme. */
	public static String fixUrl(String url) {
		if (url == null) {
			return null;
		}
		String trimmed = url.trim();
		if (trimmed.length() == 0 || trimmed.matches("(?i)^(?!(?:localhost|[a-z0-9-]+(?:\\.[a-z0-9-]+)+):\\d{1,5}(?:[/?#].*)?$)[a-z][a-z0-9+.-]*:.*")) {
			return trimmed;
		}
		return "http://" + trimmed;
	}

	/** The click throttle: true when a click follows the last one too closely. */
	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		boolean fast = now - sLastClickTime < CLICK_INTERVAL_MS;
		if (!fast) {
			sLastClickTime = now;
		}
		return fast;
	}

	public static boolean isFastClick() {
		return isFastDoubleClick();
	}

	public static boolean isClickTooFast() {
		return isFastDoubleClick();
	}

	public static boolean isBlocked() {
		return isFastDoubleClick();
	}

	/** A page is loading while its progress is above 0 and below the end. */
	public static boolean isLoading(int progress) {
		return progress > 0 && progress < PROGRESS_MAX;
	}

	public static boolean isLoadStart(int progress) {
		return progress <= 0;
	}

	public static boolean isLoadComplete(int progress) {
		return progress >= PROGRESS_MAX;
	}

	/** Sharing is off when no installed app takes shared text. */
	public static boolean isShareDisabled() {
		Context context = CoreContext.sContext;
		if (context == null) {
			return true;
		}
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		return list == null || list.isEmpty();
	}

	public static void showSoftInput(EditText editText) {
		if (editText == null) {
			return;
		}
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void keepScreenOn(Activity activity) {
		if (activity != null) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public static void clearKeepScreenOn(Activity activity) {
		if (activity != null) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/** The channel named by the app's "lenovo:channel" meta-data. */
	public static String getChannel(Context context) {
		if (context == null) {
			return null;
		}
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object value = info.metaData.get("lenovo:channel");
				return value == null ? null : String.valueOf(value);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error(e);
		}
		return null;
	}

	/** The package of the app that opens quick apps (hap:// links), or "" when none is installed. */
	public static String getQuickAppEngine(Context context) {
		if (context == null) {
			return "";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("hap://app/"));
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		if (list == null || list.isEmpty()) {
			return "";
		}
		return list.get(0).activityInfo.packageName;
	}

	public static boolean openLink(Context context, String url) {
		if (context == null || isEmpty(url)) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Logger.error(e);
			return false;
		}
	}

	public static void dialPhone(Context context, String number) {
		if (context == null || isEmpty(number)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.error(e);
		}
	}
}
