/*
 * Forwards a non-empty event array to the handler and returns its result. Null or empty input
 * returns -1 without calling it. setHandler must be called before the first report.
 */
package com.lenovo.lps.reaper.sdk.report;

import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.util.Logger;

public final class ReportManager {

	private ReportHandler reportHandler;

	public int reportEvents(Event[] events) {
		if (events == null || events.length == 0) {
			return -1;
		}
		Logger.debug("ReportManager", "start postEvents");
		return this.reportHandler.report(events);
	}

	public void setHandler(ReportHandler handler) {
		this.reportHandler = handler;
	}
}
