package com.lenovo.lps.reaper.sdk.storage;

import com.lenovo.lps.reaper.sdk.api.EventReport;
import com.lenovo.lps.reaper.sdk.api.EventStore;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.storage.dao.FileEventDao;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.Priority;

import java.nio.ByteBuffer;

/**
 * Reader of an older event file kept per priority (lenovo_reaper.db14, lenovo_game.db14 and
 * db11): the header is a StorageIndex, each priority has its own ring of records, and a record
 * has the layout of FileEventDao's. Events are taken from a ring's read offset; saveEvent moves
 * that offset past the events reported, deleteEvents writes the header back.
 */
public final class FileEventStoreV4 extends FileEventDao implements EventStore {

	private static final String TAG = "FileEventStoreV4";

	private StorageIndex storageIndex;

	private FileStorage store;

	@Override
	public void setEventListener(StorageIndex idx) {
		this.storageIndex = idx;
	}

	@Override
	public void setSendListener(FileStorage store) {
		this.store = store;
	}

	/**
	 * Opens the file and reads its header; a file without one counts as empty.
	 */
	@Override
	public void flush() {
		try {
			ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE);
			store.open();
			store.read(header);
			storageIndex.load(header);
		} catch (Exception e) {
			Logger.error(TAG, "read header failed. " + e.getMessage(), e);
			storageIndex.reset();
		}
	}

	@Override
	public EventReport[] loadEvents(Priority priority) {
		try {
			int count = Math.min(storageIndex.getPendingCount(priority), 300);
			EventReport[] events = new EventReport[count];
			int offset = storageIndex.getWriteOffset(priority);
			for (int i = 0; i < count; i++) {
				store.seek(Long.valueOf((long) offset * (long) RECORD_SIZE + HEADER_SIZE));
				store.read(buffer);
				events[i] = readEvent(priority);
				offset = storageIndex.nextOffset(priority, offset);
			}
			return events;
		} catch (Exception e) {
			Logger.error(TAG, "Error when fetch Event object from storage. ", e);
			return null;
		}
	}

	private EventReport readEvent(Priority priority) {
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
		String sessionUrl = readString(buffer);
		String reaperVersion = readString(buffer);
		ParamMap params = readParams(buffer);
		return new EventReport(eventId, packageId, channel, versionCode, timezone, sessionId, fId, timestamp,
				sessionCounts, category, action, label, value, dalvikHeap, -1, sessionUrl, reaperVersion,
				priority, params, null, -1, null);
	}

	@Override
	public boolean saveEvent(int num, Priority priority) {
		for (int i = 0; i < num; i++) {
			if (storageIndex.advanceOffset(priority) == -1) {
				break;
			}
		}
		return true;
	}

	/**
	 * Writes the header back and returns how many events of the priority are still waiting.
	 */
	@Override
	public int deleteEvents(Priority priority) {
		try {
			store.seek(Long.valueOf(0));
			store.write(storageIndex.serialize());
			store.sync();
		} catch (Exception e) {
			Logger.error(TAG, "write header failed. " + e.getMessage(), e);
		}
		return storageIndex.getPendingCount(priority);
	}
}
