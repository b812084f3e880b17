/*
 * Builds the SDK's Runnable tasks and wires each one with the shared EventDatabase. Tasks that
 * queue follow-up work also get this factory as their sender. Call setDatabase and setCollector
 * before any new... method, because each task takes the field value at creation time, which may
 * still be null. The device-id sync task is the exception: it is created lazily once and then
 * reused.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.cache.EventDatabase;
import com.lenovo.lps.reaper.sdk.report.ReportManager;
import com.lenovo.lps.reaper.sdk.util.DetectType;
import com.lenovo.lps.reaper.sdk.util.Priority;

public final class EventFactory {

	/**
	 * Shared store given to every created task except the device-id sync task; null until
	 * setDatabase is called.
	 */
	private EventDatabase database;
	private ReportManager collector;
	/**
	 * Single cached instance returned by getIdleTask.
	 */
	private DeviceIdSyncTask idleTask;

	public Runnable newUploadTask() {
		UploadSendAnalysisTask task = new UploadSendAnalysisTask(true);
		task.setDatabase(this.database);
		return task;
	}

	public Runnable newInitialTask(Context context) {

		InitialTask task = new InitialTask();
		task.setContext(context);
		task.setEventDb(this.database);
		task.setSender(this);
		return task;
	}

	public Runnable newEventTask(Event event, boolean reportNow) {
		EventSaveTask task = new EventSaveTask(reportNow);
		task.setEvent(event);
		task.setEventDb(this.database);
		task.setSender(this);
		return task;
	}

	/**
	 * Synchronized so that concurrent first calls create exactly one instance.
	 */
	public synchronized Runnable getIdleTask() {
		if (null == this.idleTask) {
			this.idleTask = new DeviceIdSyncTask();
		}
		return this.idleTask;
	}

	/**
	 * Only the report task receives the collector, so setCollector affects only tasks built here.
	 */
	public Runnable newLevelTask(Priority priority, boolean isReportImmediately) {
		EventReportTask task = new EventReportTask();
		task.setEventDb(this.database);
		task.setPriority(priority);
		task.setReporter(this.collector);
		task.setReportImmediately(isReportImmediately);
		return task;
	}

	public Runnable newDetectTask(String host, String tag, DetectType type) {
		NetworkDetectTask task = new NetworkDetectTask();
		task.setDetectType(type);
		task.setTarget(host, tag);
		task.setEventDb(this.database);
		task.setSender(this);
		return task;
	}

	public void setDatabase(EventDatabase value) {
		this.database = value;
	}

	public void setCollector(ReportManager value) {
		this.collector = value;
	}

	/**
	 * The same database is handed to the task as its counter.
	 */
	public Runnable newCleanupTask() {
		AppStartSendTask task = new AppStartSendTask();
		task.setCounter(database);
		task.setFactory(this);
		return task;
	}

}
