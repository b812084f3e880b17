/*
 * Persists analytics events in a file of fixed-size record slots that sit behind a header, with an
 * EventIndex tracking which slots hold live events. setAccessor must come before setIndex, because
 * setIndex and the load, delete, count and session methods all lock on that storage object.
 * activeSession2 loads or creates the header. After that, loadEvents reads records starting at the
 * index head and deleteEvents drops them from the head. Each header change is written back through
 * writeHeader.
 */
package com.lenovo.lps.reaper.sdk.storage.dao;

import com.lenovo.lps.reaper.sdk.api.EventReport;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.Priority;
import com.lenovo.lps.reaper.sdk.storage.FileStorage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;

public class FileEventDao {

	/**
	 * Scratch space for one record, reused by every read, so it is only touched inside blocks that
	 * hold the storage lock.
	 */
	protected ByteBuffer buffer = ByteBuffer.allocate(4096);

	protected static final String TAG = "FileEventDaoImplV6";

	protected FileStorage accessor;

	protected EventIndex index;

	/**
	 * Records start after this many header bytes, so slot n begins at n * RECORD_SIZE +
	 * HEADER_SIZE.
	 */
	protected static final int HEADER_SIZE = 4096;

	protected static final int RECORD_SIZE = 4096;

	public FileEventDao() {
	}

	/**
	 * Reads a parameter count, then that many entries of priority, name, value and one further int
	 * that is skipped. A count outside 1 to 5 yields an empty map without reading any entries, and
	 * entries with a null name or value are dropped.
	 */
	protected ParamMap readParams(ByteBuffer buffer) {
		ParamMap paramMap = new ParamMap();
		int paramsNum = buffer.getInt();
		if (paramsNum > 0 && paramsNum <= 5) {
			for (int j = 0; j < paramsNum; j++) {
				int paramPriority = buffer.getInt();
				String paramName = readString(this.buffer);
				String paramValue = readString(this.buffer);
				buffer.getInt();
				if (paramName != null && paramValue != null) {
					paramMap.put(paramPriority, paramName, paramValue);
				}
			}
		}
		return paramMap;
	}

	public void setAccessor(FileStorage accessor) {
		this.accessor = accessor;
	}

	public void setIndex(EventIndex index) {
		// Locks on the storage object, so setAccessor must have been called first or this throws
		// NullPointerException.
		synchronized (accessor) {
			this.index = index;
		}
	}

	public EventReport[] loadEvents() {
		return loadEvents(300);
	}

	/**
	 * Returns at most count events starting at the index head, or null if any seek, read or decode
	 * step throws.
	 */
	public EventReport[] loadEvents(int count) {
		try {
			synchronized (accessor) {
				Logger.debug(TAG, "size: " + index.size());
				// Clamps the request to what is stored: asking for 300 with 12 stored gives an
				// array of 12.
				if (count > index.size()) {
					count = index.size();
				}
				EventReport[] events = new EventReport[count];
				int offset = index.getHead();
				for (int i = 0; i < count; i++) {
					// Slot offsets convert to byte positions past the header: offset 2 gives 2 *
					// 4096 + 4096 = 12288.
					accessor.seek(Long.valueOf((long) offset * (long) RECORD_SIZE
							+ HEADER_SIZE));
					accessor.read(buffer);
					// Fields are read in the exact order they are laid out in the record. Each
					// string is a 4-byte length followed by that many UTF-8 bytes, so reordering
					// any line shifts every later field.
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
					// Priority and the unset numeric slots are fixed here rather than read from
					// the record.
					EventReport event = new EventReport(eventId, packageId, channel,
							versionCode, timezone, sessionId, fId, timestamp,
							sessionCounts, category, action, label, value,
							dalvikHeap, -1, sessionUrl, reaperVersion,
							Priority.LV0, params, null, -1,null);
					// Asks the index for the slot after this one instead of adding one to the
					// offset.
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
	 * A length of -1 marks a null string. A length above RECORD_SIZE also returns null, after only
	 * the length has been consumed.
	 */
	protected String readString(ByteBuffer buffer) {
		int nLen = buffer.getInt();
		if (nLen == -1) {
			return null;
		} else if (nLen > RECORD_SIZE) {
			return null;
		}
		byte[] len = new byte[nLen];
		buffer.get(len);
		try {
			String text = new String(len, "UTF-8");
			return text;
		} catch (UnsupportedEncodingException e) {
			Logger.error(TAG, "getString error. ", e);
		}

		return null;
	}

	/**
	 * A header that loads continues the stored session: it moves the current timestamp into
	 * previous and adds one to the session count. Otherwise a new session gets all three
	 * timestamps set to now, a count of 1 and a random id. The header is written back either way.
	 */
	public void activeSession2() {
		try {
			ByteBuffer headerBuffer = ByteBuffer.allocate(HEADER_SIZE);
			synchronized (accessor) {
				accessor.open();
				accessor.read(headerBuffer);
				long current = System.currentTimeMillis();
				if (index.load(headerBuffer)) {
					Logger.debug(TAG, "DB load success (in activeSession())");
					Logger.debug(TAG, "sessionID=" + index.getSessionId());
					index.setPreviousTimestamp(index.getCurrentTimestamp());
					index.setCurrentTimestamp(current);
					index.setSessionCount(index.getSessionCount() + 1);
				} else {
					Logger.debug(TAG, "DB load false (in activeSession())");
					index.setCurrentTimestamp(current);
					index.setFirstTimestamp(current);
					index.setPreviousTimestamp(current);
					// Masking with 0x7FFFFFFF clears the sign bit, so the id is never negative.
					index.setSessionId((new SecureRandom()).nextInt() & 0x7FFFFFFF);
					index.setSessionCount(1);
				}

				writeHeader();
			}
		} catch (Exception e) {
			Logger.error(TAG, "Error when addSessionVisits in file storage. "
					+ e.getMessage(), e);
		}
	}

	/**
	 * Drops count events from the head of the index and persists the header. Only an IOException
	 * becomes false; other exceptions propagate to the caller.
	 */
	public boolean deleteEvents(int count) {
		try {
			synchronized (accessor) {
				for (int i = 0; i < count; i++) {
					index.removeFirst();
				}
				writeHeader();
				return true;
			}
		} catch (IOException e) {
			Logger.error(TAG, "Error when delete events. " + e.getMessage());
			return false;
		}
	}

	public int count() {
		synchronized (accessor) {
			return index.size();
		}
	}

	/**
	 * Overwrites the header at byte 0 with the serialized index and syncs it. Every caller shown
	 * holds the storage lock, so the bytes match the index state they just changed.
	 */
	protected void writeHeader() throws IOException {
		accessor.seek(Long.valueOf(0));
		ByteBuffer headerBuffer = index.toByteBuffer();
		accessor.write(headerBuffer);
		accessor.sync();
	}
}
