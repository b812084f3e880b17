/*
 * Declares a store of events grouped by Priority: save, load and delete events per priority,
 * attach a StorageIndex and a FileStorage as listeners, and flush.
 */
package com.lenovo.lps.reaper.sdk.api;

import com.lenovo.lps.reaper.sdk.util.Priority;
import com.lenovo.lps.reaper.sdk.storage.FileStorage;
import com.lenovo.lps.reaper.sdk.storage.StorageIndex;

public interface EventStore {
	
	public boolean saveEvent(int num, Priority priority);
	public EventReport[] loadEvents(Priority priority);
	public int deleteEvents(Priority priority);
	public void setEventListener(StorageIndex idx);
	public void setSendListener(FileStorage store);
	public void flush();
	
}
