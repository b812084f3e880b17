package com.lenovo.lps.reaper.sdk.report;

import com.lenovo.lps.reaper.sdk.api.EventReport;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.model.AppInfo;

/**
 * Reports events of the event table: each becomes the report form (EventReport) that
 * EventReportHandler posts, with the app version name, version code and channel the event was
 * stamped with. Events of another app's database go out under that app's information.
 */
public final class EventProcessor implements ReportHandler {

    private final EventReportHandler sender = new EventReportHandler();

    @Override
    public int report(Event[] events) {
        return process(events, null);
    }

    public int process(Event[] events, AppInfo appInfo) {
        if (events == null || events.length == 0) {
            return 0;
        }
        EventReport[] reports = new EventReport[events.length];
        for (int i = 0; i < events.length; i++) {
            reports[i] = toReport(events[i]);
        }
        return sender.postEvents(reports, appInfo);
    }

    private static EventReport toReport(Event e) {
        Long first = e.getSessionTimeFirst();
        return new EventReport(e.getEventTime(), e.getSessionId(), e.getPkg(), e.getRandomVal(),
                first == null ? 0 : first, e.getSessionTimePre(), e.getSessionTimeCur(), e.getEventTime(),
                e.getVisits(), e.getCategory(), e.getAction(), e.getLabel(), e.getValue(),
                e.getNetworkStatus(), e.getNetSubType(), e.getUserId(), e.getUserIdClass(), e.getPriority(),
                e.getParamMap(), e.getAppVersionName(), e.getAppVersionCode(), e.getAppChannel());
    }
}
