/*
 * Starts APK installation through ApkInstaller, with InstallInfo carrying the file path, package
 * and version. notifyInstall turns an install state into an event id and broadcasts it with that
 * info on LeEventCenter.
 */
package com.lenovo.browser;

import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.utils.ApkInstaller;

public class LeSystemManager extends LeBasicContainer {
	private static void notifyInstall(int state, final InstallInfo info) {
		// States 1, 0 and 2 map to events 105, 110 and 111; any other state broadcasts nothing.
		if (state == 1) {
			LeEventCenter.getInstance().broadcastEvent(105, info);
		} else if (state == 0) {
			LeEventCenter.getInstance().broadcastEvent(110, info);
		} else if (state == 2) {
			LeEventCenter.getInstance().broadcastEvent(111, info);
		}
	}

	public static class InstallInfo {
		public String apkPath;
		public String packageName;
		public String versionName;
		public boolean installed;

		public InstallInfo(final String apkPath, final String packageName,
				final String versionName) {
			this.apkPath = apkPath;
			this.packageName = packageName;
			this.versionName = versionName;
		}
	}

	public static boolean invokeInstall(final InstallInfo installInfo){
		if(installInfo == null){
			return false;
		}
		ApkInstaller.installApk(sContext,installInfo.apkPath);

		// Both paths return false, even after the installer has been invoked.
		return false;
	}
}
