/*
 * Reads events stored in an older record layout. Header and index handling are the same as in
 * FileEventDao, but slots are 2048 bytes and there are no session URL or SDK version fields, so
 * both are passed to EventReport as null.
 */
package com.lenovo.lps.reaper.sdk.storage.v3;

import com.lenovo.lps.reaper.sdk.api.EventReport;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.Priority;
import com.lenovo.lps.reaper.sdk.storage.dao.FileEventDao;

public final class FileEventDaoV3 extends FileEventDao {

	@Override
	public EventReport[] loadEvents() {
		return loadEvents(300);
	}

	/**
	 * Same loop as the parent's, but RECORD_SIZE here resolves to this class's 2048, so offset 2
	 * lands at 2 * 2048 + 4096 = 8192. HEADER_SIZE stays the inherited 4096.
	 */
	@Override
	public EventReport[] loadEvents(int count) {
		try {
			synchronized (accessor) {
				Logger.debug(TAG, "size: " + index.size());
				if (count > index.size()) {
					count = index.size();
				}
				EventReport[] events = new EventReport[count];
				int offset = index.getHead();
				Logger.debug(TAG, "RECORD_SIZE v3" + ": " + RECORD_SIZE);
				for (int i = 0; i < count; i++) {
					accessor.seek(Long.valueOf((long) offset * (long) RECORD_SIZE
							+ HEADER_SIZE));
					accessor.read(buffer);
					long eventId = buffer.getLong();
					int packageId = buffer.getInt();
					String channel = readString(buffer);
					int versionCode = buffer.getInt();
					long timezone = buffer.getLong();
					long sessionId = buffer.getLong();
					long fId = buffer.getLong();
					long timestamp = buffer.getLong();
					int sessionCounts = buffer.getInt();
					String category = readString(buffer);
					String action = readString(buffer);
					String label = readString(buffer);
					int value = buffer.getInt();
					int dalvikHeap = buffer.getInt();
					// Params follow the heap value directly, since this layout has no session URL
					// or version strings before them.
					ParamMap params = readParams(buffer);
					EventReport event = new EventReport(eventId, packageId, channel,
							versionCode, timezone, sessionId, fId, timestamp,
							sessionCounts, category, action, label, value,
							dalvikHeap, -1, null, null, Priority.LV0, params,
							null, -1,null);
					offset = index.next(offset);
					events[i] = event;
				}

				if (Logger.isDebugEnabled()) {
					for (EventReport event : events) {
						event.log();
					}
				}
				return events;
			}
		} catch (Exception e) {
			Logger.error(TAG, "Error when fetch Event object from storage. ", e);
			return null;
		}
	}

	/**
	 * Like RECORD_SIZE below, this hides the parent's constant only for code written in this
	 * class. Inherited methods such as readString still use the parent's values, so they cap
	 * string lengths at 4096 and log under the parent's tag.
	 */
	private static final String TAG = "FileEventDaoImplV3";

	// v3 records are half the size of the current format
	private static final int RECORD_SIZE = 2048;
}
