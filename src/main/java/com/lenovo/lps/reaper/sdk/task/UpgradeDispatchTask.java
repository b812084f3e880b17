/*
 * Scans a shared files directory for legacy event files and uploads their events. Each upload uses
 * app settings parsed from the file's own name, and a file is deleted once it is fully drained.
 * OtherAppDirFilter picks the files, and processFile sends each one down one of two paths by name
 * prefix: newer formats go through an EventStore reported as LV0 then LV1, older ones through a
 * FileEventDao. A file whose upload throws or leaves events behind is kept for a later run.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.content.Context;
import android.os.Environment;

import com.lenovo.lps.reaper.sdk.api.EventStore;
import com.lenovo.lps.reaper.sdk.api.EventReport;
import com.lenovo.lps.reaper.sdk.model.AppInfo;
import com.lenovo.lps.reaper.sdk.report.EventReportHandler;
import com.lenovo.lps.reaper.sdk.storage.FileEventStoreV4;
import com.lenovo.lps.reaper.sdk.storage.FileStorage;
import com.lenovo.lps.reaper.sdk.storage.StorageIndex;
import com.lenovo.lps.reaper.sdk.storage.dao.EventIndex;
import com.lenovo.lps.reaper.sdk.storage.dao.FileEventDao;
import com.lenovo.lps.reaper.sdk.storage.v3.FileEventDaoV3;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.Priority;

import java.io.File;

public final class UpgradeDispatchTask implements Runnable {
	
	private Context context;
	public UpgradeDispatchTask(Context context){
		this.context = context;
	}

	/**
	 * The split limit of 9 lets the last field keep any further "__". For
	 * "p__key__url__ch__1.0__sdk__3__10__true" this gives appKey "key", serverUrl "url", channel
	 * "ch", versionName "1.0", sdkVersion "sdk", dataVersion 3, versionCode 10 and the flag true.
	 * Callers pass the full path, so element 0 also holds the directory and is ignored.
	 * Non-numeric fields 6 or 7 give null, and Boolean.valueOf yields false for anything but
	 * "true" in any case.
	 */
	private AppInfo parseFileName(String fileName) {
		String TAG = "UpgradeDispatchTask";
		AppInfo otherAppInfo = null;
		// the name holds 9 fields separated by "__"
		String[] elements = fileName.split("__", 9);
		if (elements.length != 9) {
			Logger.warn(TAG, "invalid file name: " + fileName);
			return null;
		}
		int appVersion = 0;
		int versionCode = 0;
		try {
			appVersion = Integer.parseInt(elements[6]);
			versionCode = Integer.parseInt(elements[7]);
		} catch (Exception e) {
			Logger.warn(TAG, "invalid file name: " + fileName);
			return null;
		}

		otherAppInfo = new AppInfo();
		otherAppInfo.setChannel(elements[3]);
		otherAppInfo.setServerUrl(elements[2]);
		otherAppInfo.setSdkVersion(elements[5]);
		otherAppInfo.setDataVersion(appVersion);
		otherAppInfo.setVersionCode(versionCode);
		otherAppInfo.setVersionName(elements[4]);
		otherAppInfo.setAppKey(elements[1]);
		otherAppInfo.setReportOnProcessFinish(Boolean.valueOf(elements[8]));
		
		Logger.debug(TAG, "otherAppInfo: " + otherAppInfo.toString());
		return otherAppInfo;

	}

	private void processFile(File db) {

		String absolutePath = db.getAbsolutePath();
		String name = db.getName();

		// Entries removed since the listing, and directories, are skipped.
		if ((!db.exists()) || db.isDirectory()) {
			return;
		}

		boolean del = false;

		if (name.startsWith("lenovo_reaper.db14")
				|| name.startsWith("lenovo_game.db14")) {
			FileEventStoreV4 store = new FileEventStoreV4();
			del = uploadAll(absolutePath, store);
		} else if (name.startsWith("lenovo_reaper.db3")) {
			FileEventDaoV3 dao = new FileEventDaoV3();
			del = uploadEvents(absolutePath, dao);
		} else if (name.startsWith("lenovo_reaper.db6")){
			FileEventDao dao = new FileEventDao();
			del = uploadEvents(absolutePath, dao);
		}else if (name.startsWith("lenovo_reaper.db11")){
			FileEventStoreV4 store = new FileEventStoreV4();
			del = uploadAll(absolutePath, store);
 		}

		// The file is deleted only when its upload path reported it fully drained.
		if (del) {
			db.delete();
		}
	}

	/**
	 * flush must run before loadEvents so the store has read the file. For each priority, the
	 * events are loaded and posted, and the posted count is handed back through saveEvent. Only a
	 * zero total from the two deleteEvents calls returns true and lets the caller delete the file;
	 * any positive total, or an exception, keeps it.
	 */
	private boolean uploadAll(String path, EventStore store) {
		String TAG = "UpgradeDispatchTask";
		try {
			FileStorage fileAccessor = new FileStorage(path);// 数据源

			store.setEventListener(new StorageIndex());// 准备读
			store.setSendListener(fileAccessor);
			store.flush();// 先读数据源

			// 开始发送
			EventReportHandler handler = new EventReportHandler();

			AppInfo otherAppInfo = parseFileName(path);

			// Lv0...
			EventReport[] iterator = store.loadEvents(Priority.LV0);
			int allCount = handler.postEvents(iterator, otherAppInfo);
			store.saveEvent(allCount, Priority.LV0);
			Logger.debug(TAG, "report data of lv0: " + allCount);

			// Lv1...
			iterator = store.loadEvents(Priority.LV1);
			allCount = handler.postEvents(iterator, otherAppInfo);
			store.saveEvent(allCount, Priority.LV1);
			Logger.debug(TAG, "report data of lv1: " + allCount);

			// 删除事件
			int deleteCountLv0 = store.deleteEvents(Priority.LV0);
			int deleteCountLv1 = store.deleteEvents(Priority.LV1);

			if ((deleteCountLv0 + deleteCountLv1) > 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			Logger.error(TAG, "", e);
			return false;
		}
	}

	private boolean uploadEvents(String path, FileEventDao dao) {
		String TAG = "UpgradeDispatchTask";
		try {
			FileStorage fileAccessor = new FileStorage(path);// 数据源
			// Index sized for 1000 entries.
			EventIndex index = new EventIndex(1000);

			dao.setIndex(index);
			dao.setAccessor(fileAccessor);
			// The session is activated before count and loadEvents read from the file.
			dao.activeSession2();

			int eventCount = dao.count();
			Logger.debug(TAG, "events num: " + eventCount);

			boolean result = false;

			// 开始发送
			EventReportHandler handler = new EventReportHandler();
			AppInfo otherAppInfo = parseFileName(path);

			// 从文件读取事件上报
			EventReport[] eventIterator = dao.loadEvents();

			int reportCount = handler.postEvents(eventIterator,
					otherAppInfo);
			Logger.debug(TAG, "report events num: " + reportCount);
			// Removes as many events as the handler reports posted, then recounts. For example, 12
			// stored and 12 posted leaves 0, so the file can be deleted; 8 posted leaves 4, so it
			// is kept.
			dao.deleteEvents(reportCount);
			int leftEventCount = dao.count();
			if (leftEventCount <= 0) {
				result = true;
			}
			return result;
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage(), e);
			return false;
		}

	}

	private File[] listOtherAppFiles(File otherAppInfoDir) {
		return otherAppInfoDir.listFiles(new OtherAppDirFilter(this));
	}

	@Override
	public void run() {
		// Fixed location built under the platform data directory.
		String path = Environment.getDataDirectory().getAbsolutePath() + "/data/files/";
		File file = new File(path);
		if(file.exists()){
			File[] otherFiles = listOtherAppFiles(file);
			// listFiles returns null when the path is not a readable directory.
			if (otherFiles != null) {
				int length = otherFiles.length;
				for (int i = 0; i < length; i++) {
					processFile(otherFiles[i]);
				}
			}
		}
	}

}
