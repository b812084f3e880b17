package com.lenovo.browser.global;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;

import com.lenovo.browser.core.CoreContext;

import java.util.List;

/** Questions about the home-screen launcher: which of the browser's shortcuts are pinned there. */
public class LeLauncherHelper {

	/**
	 * True when a pinned shortcut of the browser opens the intent given as its URI (Intent.toUri(0), as
	 * AppEntry.intentUri holds it). Launchers before Android 8 do not tell: false there.
	 */
	public static boolean existsShortcut(String intentUri) {
		if (intentUri == null || CoreContext.sContext == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return false;
		}
		ShortcutManager manager = CoreContext.sContext.getSystemService(ShortcutManager.class);
		if (manager == null) {
			return false;
		}
		List<ShortcutInfo> pinned = manager.getPinnedShortcuts();
		for (ShortcutInfo shortcut : pinned) {
			Intent intent = shortcut.getIntent();
			if (intent != null && intentUri.equals(intent.toUri(0))) {
				return true;
			}
		}
		return false;
	}
}
