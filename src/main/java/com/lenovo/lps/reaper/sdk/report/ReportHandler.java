package com.lenovo.lps.reaper.sdk.report;

import com.lenovo.lps.reaper.sdk.db.Event;

/**
 * Sends stored events to the report server for ReportManager; returns how many were reported
 * (0 when the report failed).
 */
public interface ReportHandler {

    int report(Event[] events);
}
